package com.ixlavia.app.data.bean

//切换默认学校
data class SwitchTenantDefaultBean(
    val applicationId: String?,
    val employeeId: String?,
    val tenantId: String?,
    val token: String?,
    val userId: String?
)
