package com.ixlavia.app.data.bean

/**
 * 切换平台以后返回的数据
 */
data class SwitchTenantBean(
    val applicationId : String?,
    val tenantId: String?,
    val token: String?,
    val userId: String?,
    val employeeId : String?,
    val uuid : String?
)
