/*
 * To-do filter: recipient, start and end times, handle state and template type.
 */
package com.ixlavia.app.data.bean.body

data class ToDoModelBody(
    val recipientId: String?,
    val startTime: String?,
    val endTime: String?,
    val handleState: Int,
    val templateCodeType: Int
)
