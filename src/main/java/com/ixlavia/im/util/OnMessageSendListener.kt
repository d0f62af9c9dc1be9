/*
 * Reports the result of sending a message; a failure also carries a nullable code string.
 */
package com.ixlavia.im.util

import com.ixlavia.im.data.db.ChatMessage

/**
 * 消息发送回调
 */
interface OnMessageSendListener {
    fun onMessageSendSuccess(msg: ChatMessage?)
    fun onMessageSendFailure(msg: ChatMessage?, code: String?)
}
