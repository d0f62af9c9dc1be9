/*
 * Immutable holder for one apply record, with every field nullable; it nests a TenantMapBean under
 * echoMap and an ApplyStatusBean for status.
 */
package com.ixlavia.app.data.bean

/**
 * As a data class, equality, hashCode and copy compare all nineteen properties by value.
 */
data class ApplyRecordsBean(
    val echoMap: TenantMapBean?,
    val applyStatus: ApplyStatusBean?,
    val code: String?,
    val createdBy: String?,
    val createdTime: String?,
    val id: String?,
    val inviterEmployeeId: String?,
    val inviterName: String?,
    val inviterUserId: String?,
    val mobile: String?,
    val name: String?,
    val platformTenantId: String?,
    val platformTenantName: String?,
    val remark: String?,
    val tenantId: String?,
    val tenantLogo: String?,
    val tenantName: String?,
    val updatedBy: String?,
    val updatedTime: String?
)
