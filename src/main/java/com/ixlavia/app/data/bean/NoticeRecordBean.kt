/*
 * Holds one notice; only the two flags are non-null, and every text field is nullable.
 */
package com.ixlavia.app.data.bean

data class NoticeRecordBean(
    val id: String?,
    val isNow: Boolean,
    val isRead: Boolean,
    val issuer: String?,
    val issuerName: String?,
    val richText: String?,
    val sentTime: String?,
    val title: String?
)
