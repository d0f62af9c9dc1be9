/*
 * Value holder for a user's profile within a tenant: identity, department and position.
 */
package com.ixlavia.im.data.bean

/**
 * Every property is nullable, so readers must handle null.
 */
data class TenantUserInfoBean(
    val departmentId: String?,
    val departmentName: String?,
    val email: String?,
    val jobNumber: String?,
    val nickName: String?,
    val platformId: String?,
    val positionId: String?,
    val positionName: String?,
    val realName: String?,
    val tenantId: String?,
    val tenantName: String?,
    val userId: String?
)
