/*
 * Immutable value that holds nullable accounts, groupId, content and host strings plus a Long
 * timestamp.
 */
package com.ixlavia.im.data.bean.body

data class AddGroupMemberBody(
    val accounts: String?,
    val groupId: String?,
    val content: String?,
    val host: String?,
    val timestamp: Long
) {
}
