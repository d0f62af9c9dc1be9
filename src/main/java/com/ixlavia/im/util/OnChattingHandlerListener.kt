/*
 * Receives taps on a chat message source and long presses on a chat item.
 */
package com.ixlavia.im.util

import com.ixlavia.im.data.bean.ChatItem
import com.ixlavia.im.data.db.ChatMessageSource

interface OnChattingHandlerListener {

    fun onChatClicked(source: ChatMessageSource)

    fun onChatLongClicked(chat: ChatItem)
}
