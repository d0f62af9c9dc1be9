/*
 * Wraps a single nullable eid, so data-class equality and copy act on that one field.
 */
package com.ixlavia.app.data.bean.body

data class PuidBody(
    val eid: String?
)
