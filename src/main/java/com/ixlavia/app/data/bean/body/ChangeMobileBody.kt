package com.ixlavia.app.data.bean.body

/**
 * 更换手机验证码 Body
 */
data class ChangeMobileBody (
        val code:String?,
        val mobile:String?,
        val templateCode:String?
)
