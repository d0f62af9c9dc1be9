/*
 * Pairs a type string with a checked flag that is mutable in place.
 */
package com.ixlavia.app.data.bean

data class AuditRecordsSortBean(
    val type: String?,
    var isChecked: Boolean
)
