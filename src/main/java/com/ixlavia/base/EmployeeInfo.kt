package com.ixlavia.base

/**
 * 登录的用户信息
 */
data class EmployeeInfo(
    val tenantId: String?,
    val tenantName: String?,
    val authStatus: String?,
    val authTime: String?,
    val companyTenantId: String?,
    val id: String?,
    val realName: String?,
    val state: Int,
    val userId: String?,
    val mainOrgId: String?,
    val positionId: String?,
    val positionStatus: String?,
)
