/*
 * Pairs a nullable employee id with a nullable userNoticeConfigId, either of which may be null.
 */
package com.ixlavia.im.data.bean.body

data class ReadNoticeBody(
    val employeeId: String?,
    val userNoticeConfigId: String?
)
