/*
 * Pairs calendar IDs, where the list and each entry may be null, with non-null Long start and end
 * times.
 */
package com.ixlavia.app.data.bean.body

data class ScheduleBody(
    val calIds: List<String?>?,
    val endTime: Long,
    val startTime: Long
)
