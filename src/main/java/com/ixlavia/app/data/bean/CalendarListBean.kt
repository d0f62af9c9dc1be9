/*
 * One calendar in a list; only isUsed is non-null.
 */
package com.ixlavia.app.data.bean

data class CalendarListBean(
    val color: String?,
    val description: String?,
    val id: String?,
    val isUsed: Boolean,
    val organizer: String?,
    val summary: String?
)
