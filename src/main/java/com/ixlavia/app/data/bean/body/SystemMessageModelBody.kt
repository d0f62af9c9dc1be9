/*
 * Request body with notice text, platform codes, recipient and remind mode; every field is
 * nullable.
 */
package com.ixlavia.app.data.bean.body

data class SystemMessageModelBody(
    val allNotice: String?,
    val platformCodeList: List<String>?,
    val recipientId: String?,//消息接受人
    val remindMode: String?
)
