/*
 * Groups three nullable strings: allNotice, platformCode and recipientId.
 */
package com.ixlavia.im.data.bean.body

data class SystemMessageModelBody(
    val allNotice: String?,
    val platformCode: String?,
    val recipientId: String?
)
