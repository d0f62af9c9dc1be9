/*
 * Carries one nullable recipient id and a nullable list of notice ids.
 */
package com.ixlavia.im.data.bean.body

data class ReadSystemMessageBody(
    val recipientId: String?,
    val noticeIds: List<String>?
)
