/*
 * Immutable value that holds nullable founder, name and host strings and a Long timestamp.
 */
package com.ixlavia.im.data.bean.body

data class CreateGroupBody(
    val founder: String?,
    val name: String?,
    val timestamp: Long,
    val host: String?
) {
}
