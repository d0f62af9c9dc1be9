/*
 * Holds the three unread notice counts as nullable strings, not numbers.
 */
package com.ixlavia.app.data.bean

data class NotReadNoticeCountBean(
    val activityCount: String?,
    val schoolCount: String?,
    val systemCount: String?
)
