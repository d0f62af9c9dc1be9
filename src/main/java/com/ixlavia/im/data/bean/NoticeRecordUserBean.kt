/*
 * Immutable value holder for one employee's notice entry: nullable avatar, company, employee,
 * tenant and userNoticeConfigId strings, plus non-null isNow and isRead flags.
 */
package com.ixlavia.im.data.bean

data class NoticeRecordUserBean(
    val avatar: String?,
    val companyName: String?,
    val employeeId: String?,
    val employeeName: String?,
    val id: String?,
    val isNow: Boolean,
    val isRead: Boolean,
    val tenantId: String?,
    val userNoticeConfigId: String?
)
