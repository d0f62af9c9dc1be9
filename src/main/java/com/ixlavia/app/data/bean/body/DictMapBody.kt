/*
 * Wraps a non-null list of ExcludesBody items; the list may be empty.
 */
package com.ixlavia.app.data.bean.body

data class DictMapBody(
    val excludes: List<ExcludesBody>
)
