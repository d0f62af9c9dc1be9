/*
 * Converts between the push SDK's Message and the stored ChatMessage by copying the shared fields
 * one by one. Incoming messages are marked as new on the way in, and a missing sender name is
 * filled from the local friend list. The reverse direction copies the name as is and carries no
 * state.
 */
package com.ixlavia.im.util

import com.ixlavia.im.app.ChatConstant.MessageAction
import com.ixlavia.im.data.db.ChatFriendRepository
import com.farsunset.cim.sdk.android.model.Message
import com.ixlavia.im.data.db.ChatMessage

/**
 * 推送消息 (CIM Message) 与本地消息 (ChatMessage) 互转
 */
object ChatMessageUtils {

    /**
     * 收到的消息：状态为 "0" (新消息，未读)
     */
    fun transform(message: Message): ChatMessage {
        val chatMessage = ChatMessage()
        chatMessage.id = message.id
        chatMessage.action = message.action
        chatMessage.title = message.title
        chatMessage.content = message.content
        chatMessage.sender = message.sender
        chatMessage.receiver = message.receiver
        chatMessage.format = message.format
        chatMessage.extra = message.extra
        chatMessage.timestamp = message.timestamp
        chatMessage.state = "0"
        // the name the sender sent (a group message's: its author's); else the known name of the sender (of a group
        // message: its author, in extra), else the account
        val author = if (message.action == MessageAction.ACTION_3) message.extra else message.sender
        chatMessage.senderName = message.senderName ?: ChatFriendRepository.queryFriendName(author)
        return chatMessage
    }

    /**
     * 本地消息 (如离线消息) 转为推送消息，重新走接收流程
     */
    fun transform(chatMessage: ChatMessage): Message {
        // state is not copied, so a ChatMessage turned into a Message and back comes out with
        // state "0" again.
        val message = Message()
        message.id = chatMessage.id
        message.action = chatMessage.action
        message.title = chatMessage.title
        message.content = chatMessage.content
        message.sender = chatMessage.sender
        message.receiver = chatMessage.receiver
        message.format = chatMessage.format
        message.extra = chatMessage.extra
        message.timestamp = chatMessage.timestamp
        message.senderName = chatMessage.senderName
        return message
    }
}
