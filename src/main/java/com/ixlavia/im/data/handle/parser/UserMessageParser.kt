/*
 * Resolves one-to-one messages to a ChatFriend for the other party and builds preview text for
 * them.
 */
package com.ixlavia.im.data.handle.parser

import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.db.ChatFriend
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageSource
import com.ixlavia.im.ui.adapter.viewholder.ChatSystemMessageViewHolder
import com.tencent.mmkv.MMKV

class UserMessageParser : ChatMessageParser() {
    override fun getMessageSource(msg: ChatMessage): ChatMessageSource {
        val chatContact = ChatFriend()
        var mmkv = MMKV.defaultMMKV()
        val userId = mmkv.getString("UserId", "")
        // The local user id comes from the "UserId" entry of the default MMKV store; when it
        // equals the sender the receiver is the contact, otherwise the sender is.
        if (msg.sender == userId) {
            chatContact.account = msg.receiver
            chatContact.name = msg.receiverName
        } else {
            chatContact.account = msg.sender
            chatContact.name = msg.senderName
        }
        return chatContact
    }


    override fun getMessagePreviewText(message: ChatMessage): String {
        // The own-message test here uses ChatGlobal.currentAccount rather than the MMKV id read in
        // getMessageSource.
        val self = ChatGlobal.currentAccount == message.sender
        return ChatMessageParserFactory.getPreviewText(message.format!!, message.content!!, self)
    }

    override fun displayInRecentView(holder: ChatSystemMessageViewHolder, message: ChatMessage) {

    }

}
