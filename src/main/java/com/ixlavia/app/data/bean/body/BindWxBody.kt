package com.ixlavia.app.data.bean.body

/**
 * 绑定微信 Body
 */
data class BindWxBody (
        val appId:String,
        val code:String,
        val oauthType:String
)
