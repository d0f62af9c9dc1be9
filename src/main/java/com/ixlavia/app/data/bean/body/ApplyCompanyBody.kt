package com.ixlavia.app.data.bean.body

/**
 * 申请入驻企业 Body
 */
data class ApplyCompanyBody (
        val reason:String?,//申请原因
        val inviteCode:String?,
        val realName:String?,
        val tenantId:String?//企业Id
)
