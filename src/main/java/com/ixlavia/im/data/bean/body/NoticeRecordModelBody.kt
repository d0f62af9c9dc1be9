/*
 * Pairs a nullable userNoticeConfigId string with a non-null isRead Boolean.
 */
package com.ixlavia.im.data.bean.body

data class NoticeRecordModelBody(
    val userNoticeConfigId: String?,
    val isRead: Boolean
) {
}
