package com.ixlavia.app.data.bean.body

/**
 * 申请入驻企业 Body
 */
data class ApplyCompanyBody (
        val applyReason:String?,//申请原因
        val code:String?,
        val name:String?,
        val tenantId:String?//企业Id
)
