package com.ixlavia.app.data.bean.body

/**
 * 绑定/解绑 入驻企业 Body
 */
data class BindCompanyBody (
        val isBind: Boolean,
        val tenantId:String,//企业Id
        val realName:String?,//学生真实姓名
        val userIdList: List<String>,//用户ID列表
)
