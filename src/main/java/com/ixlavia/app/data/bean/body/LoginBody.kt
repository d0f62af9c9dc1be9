/*
 * Holds username, password, grant type, code, key, refresh token and type fields, each nullable.
 */
package com.ixlavia.app.data.bean.body

data class LoginBody(
    val username: String?,
    val password: String?,
    val grantType: String?,
    val code: String?,
    val key: String?,
    val refreshToken: String?,
    val bizType: String?,
    val terminalType: String?,
)
