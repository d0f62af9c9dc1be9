package com.ixlavia.app.data.bean.body

/**
 *  验证码登录
 */
data class SmsLoginBody(
    val username: String?,
    val password: String?,
    val grantType: String?,
    val code: String?,
    val key: String?,
    val refreshToken: String?,
    val mobile: String?,
    val sms: String?,
    val ticket: String?,
    val bizType:String?,
    val terminalType: String?
)
