/*
 * Describes one notice: issuer, company, send-state flags, read and unread counts, and a nullable
 * contentSaveVO holding its rich-text body.
 */
package com.ixlavia.im.data.bean

data class NoticeDetailBean constructor(
    val companyName: String?,
    val companyTenantId: String?,
    val deleted: Boolean,
    val id: String?,
    val isCancelSend: Boolean,
    val isDraft: Boolean,
    val issuer: String?,
    val issuerName: String?,
    val readNum: Int,
    val sendStatus: String?,
    val sentTime: String?,
    val title: String?,
    val unreadNum: Int,
    val contentSaveVO: NoticeDetailContentBean?
)
