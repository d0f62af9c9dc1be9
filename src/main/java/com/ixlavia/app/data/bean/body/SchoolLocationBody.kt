/*
 * Wraps a single nullable tenant id in an immutable data class.
 */
package com.ixlavia.app.data.bean.body

data class SchoolLocationBody(
    val tenantId: String?
)
