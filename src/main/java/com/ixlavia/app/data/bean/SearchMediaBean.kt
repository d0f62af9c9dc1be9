/*
 * Groups chat messages under a date label; either part may be null.
 */
package com.ixlavia.app.data.bean

import com.ixlavia.im.data.db.ChatMessage

data class SearchMediaBean(
    val date: String?,
    val messages: List<ChatMessage>?
)
