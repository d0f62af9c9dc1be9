/*
 * Holds one authorization application: student, user and approver ids, content, state, approver's
 * comment and time, tenant, and a nested school bean; every field is nullable.
 */
package com.ixlavia.app.data.bean

data class ApplyAuthBean constructor(
    val id:String?,
    val studentId:String?,
    val userId:String?,
    val mobile:String?,
    val userName:String?,
    val content:String?,
    val state:String?,
    val approverId:String?,
    val approverName:String?,
    val approveComment:String?,
    val approveTime:String?,
    val cancel:String?,
    val remark:String?,
    val tenantId:String?,
    val tenantName:String?,
    val qrCodeTenantResultVO:SchoolBean?
)
