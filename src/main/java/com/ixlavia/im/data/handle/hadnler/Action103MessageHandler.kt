/*
 * Handles a group-creation notice. It parses the body into a ChatGroup, stores the group, then
 * creates a local welcome message and broadcasts it with the MESSAGE_RECEIVED action. The notice
 * itself is kept, but its sender is set to "system".
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import android.content.Intent
import com.ixlavia.im.R
import com.ixlavia.im.data.db.ChatGroup
import com.ixlavia.im.data.db.ChatGroupRepository
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.handle.parser.ChatMessageParserFactory
import com.ixlavia.im.util.ChatUtils
import com.farsunset.cim.sdk.android.model.Message

class Action103MessageHandler:ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {

        // The parser must return a ChatGroup for this message; any other type makes the cast throw
        // ClassCastException.
        val group=ChatMessageParserFactory.factory.parserMessageBody(message) as ChatGroup

        //新增群组信息
        ChatGroupRepository.add(group)

        //创建一条欢迎信息
        val messageLocal= com.farsunset.cim.sdk.android.model.Message()
        messageLocal.timestamp = System.currentTimeMillis()
        // Timestamp and id come from two separate clock reads, so they can differ by a
        // millisecond.
        messageLocal.id = System.currentTimeMillis().toString()
        messageLocal.action = "3"
        // The welcome message uses the group id as sender and copies the receiver from the notice.
        messageLocal.sender = group.id.toString()
        messageLocal.receiver = message.receiver
        messageLocal.format = "0"
        messageLocal.content = context.getString(R.string.tip_group_hello_message)
        messageLocal.extra = group.founder//这里的群主使用的是群主的账号，而不是昵称

        val intent = Intent("com.farsunset.cim.MESSAGE_RECEIVED")
        intent.putExtra(com.farsunset.cim.sdk.android.model.Message::class.java.name, messageLocal)
        // The created message carries NEED_RECEIPT set to false alongside the serialised Message.
        intent.putExtra("NEED_RECEIPT", false)

        ChatUtils.sendGlobalBroadcast(intent)

        //更新消息发送者为system,在消息读取页面进行隐藏
        ChatMessageRepository.updateSender(message.id,"system")

        //执行成功
        return true
    }

}
