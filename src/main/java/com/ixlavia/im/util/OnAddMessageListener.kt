/*
 * Receives a message added in the chat dialog; both the message and its source may be null.
 */
package com.ixlavia.im.util

import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageSource

/**
 * 对话框中添加消息的时候的回调事件。如添加图片、文字、文件等
 */
interface OnAddMessageListener {
    fun onAddMessage(message: ChatMessage?, source: ChatMessageSource?)
}
