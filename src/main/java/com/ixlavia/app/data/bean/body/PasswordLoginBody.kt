package com.ixlavia.app.data.bean.body

/**
 * code 验证码
 *key 密钥编码
 */
data class PasswordLoginBody(
    val username: String?,
    val password: String?,
    val grantType: String?,
    val code: String?,
    val key: String?,
    val refreshToken: String?,
    val mobile: String?,
    val sms: String?,
    val ticket: String?,
    val bizType: String?,
    val terminalType: String?,
)
