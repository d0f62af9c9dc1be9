/*
 * Holds a nullable recipient id and a mutable, nullable list of notice ids.
 */
package com.ixlavia.app.data.bean.body

data class ReadSystemMessageBody(
    val recipientId: String?,
    val noticeIds: MutableList<String>?
)
