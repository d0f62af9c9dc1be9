/*
 * Holds one schedule entry with times, reminder, repeat and to-do settings.
 */
package com.ixlavia.app.data.bean

/**
 * String fields may be null; the times, flags and numeric settings always hold a value.
 */
data class ScheduleBean(
    val calId: String?, val color: String?,
    val description: String?, val endTime: Long,
    val id: String?, val isRemind: Boolean,
    val isRepeat: Boolean, val isTodo: Boolean,
    val jumpHref: String?, val jumpType: Int,
    val location: String?, val organizer: String?,
    val remindBeforeEventSecs: Int,
    val repeatType: Int, val repeatUntil: Int,
    val scheduleDate: String?, val startTime: Long,
    val summary: String?, val todoStatus: Int
)
