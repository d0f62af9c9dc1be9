/*
 * Immutable value holder for one notice: nullable id, issuer, issuer name, rich-text body, sent
 * time and title, plus non-null isNow and isRead flags.
 */
package com.ixlavia.im.data.bean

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
