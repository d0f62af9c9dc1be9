/*
 * Each entry holds four nullable strings; sortValue is a string, not a number.
 */
package com.ixlavia.app.data.bean

data class GroupingSystemBean(
    val label: String?,
    val text: String?,
    val value: String?,
    val sortValue: String?

)
