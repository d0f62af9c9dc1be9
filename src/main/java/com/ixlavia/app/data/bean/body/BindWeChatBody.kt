package com.ixlavia.app.data.bean.body

/**
 * 绑定微信号 Body
 */
data class BindWeChatBody (
        val appId:String,
        val code:String
)
