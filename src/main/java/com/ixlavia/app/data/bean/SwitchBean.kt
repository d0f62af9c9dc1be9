package com.ixlavia.app.data.bean

/**
 * 切换登录以后返回的数据
 */
data class SwitchBean(
    val hasSetPassword: Int,
    val applicationId : String?,
    val tenantId: String?,
    val token: String?,
    val userId: String?,
    val employeeId : String?
)
