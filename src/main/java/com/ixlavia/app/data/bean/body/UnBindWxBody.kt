/*
 * Request payload carrying the app id and user id for a WeChat unbind call.
 */
package com.ixlavia.app.data.bean.body

data class UnBindWxBody(
    val appid: String,
    val userId: String
)
