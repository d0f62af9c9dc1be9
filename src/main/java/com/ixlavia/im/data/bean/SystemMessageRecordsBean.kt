/*
 * Immutable record of a single system message.
 */
package com.ixlavia.im.data.bean

/**
 * autoRead, isHandle and isRead are non-null Ints; every other field, including the timestamps, is
 * a nullable String.
 */
data class SystemMessageRecordsBean(
    val author: String?,
    val autoRead: Int,
    val bizId: String?,
    val bizType: String?,
    val content: String?,
    val createdTime: String?,
    val handleTime: String?,
    val id: String?,
    val isHandle: Int,
    val isRead: Int,
    val msgId: String?,
    val platformCode: String?,
    val readTime: String?,
    val recipientId: String?,
    val remindMode: String?,
    val target: String?,
    val title: String?,
    val url: String?,
    val updatedTime: String?
)
