/*
 * Holds one apply record: a nested status, audit remark, id, tenant fields and remark.
 */
package com.ixlavia.app.data.bean

data class CompanyApplyBean(
    val applyStatus: CompanyApplyStatusBean?,
    val auditRemark: String?,
    val id: String?,
    val tenantId: String?,
    val tenantName: String?,
    val remark: String?
)
