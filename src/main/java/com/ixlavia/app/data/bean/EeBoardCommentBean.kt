/*
 * Holds one comment's avatar, author, text and time, all nullable.
 */
package com.ixlavia.app.data.bean

data class EeBoardCommentBean(
        val commentHead: String?,//头像
        val commentName: String?,
        val commentContent: String?,
        val commentTime: String?
)
