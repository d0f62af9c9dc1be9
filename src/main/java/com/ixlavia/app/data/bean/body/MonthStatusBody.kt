/*
 * Pairs a schedule month with a nullable list whose calIds may be null.
 */
package com.ixlavia.app.data.bean.body

data class MonthStatusBody (
    val scheduleMonth: String?,
    val calIds: List<String?>?
)
