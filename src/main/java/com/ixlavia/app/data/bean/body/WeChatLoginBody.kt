/*
 * Request payload for a WeChat login: grant type, key, code, business type and terminal.
 */
package com.ixlavia.app.data.bean.body

data class WeChatLoginBody(
    val grantType: String,
    val key: String,
    val code: String,
    val bizType: String,
    val terminalType: String
)
