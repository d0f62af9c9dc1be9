/*
 * Carries a refresh token together with its grant, biz and terminal types, all nullable.
 */
package com.ixlavia.app.data.bean.body

data class RefreshTokenBody(
    val grantType:String?,
    val refreshToken:String?,
    val bizType: String?,
    val terminalType: String?,
)
