/*
 * Handles removal of a group. It reads the group id from the content and deletes every stored
 * message whose sender or receiver is that id. It then sends a local recent-chat-delete broadcast
 * and finally sets the notice's sender to "system".
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.data.bean.ChatItem
import com.ixlavia.im.data.db.ChatGroup
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.handle.builder.ChatAction104Builder
import com.ixlavia.im.util.ChatUtils
import com.farsunset.cim.sdk.android.model.Message
import java.io.Serializable

class Action104MessageHandler : ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {

        val builder=GsonUtils.fromJson(message.content,ChatAction104Builder::class.java)

        //需要删除的群组ID
        val id=builder.id

        //删除群消息
        ChatMessageRepository.deleteBySenderOrReceiver(id)

        //广播最近消息删除信息
        val intent = Intent("com.ixlavia.app.ACTION_RECENT_DELETE_CHAT")
        // Only the id is known here, so the ChatGroup is built from the id alone; the cast selects
        // the Serializable overload of putExtra.
        intent.putExtra(ChatItem.NAME,ChatItem(ChatGroup(id)) as Serializable)
        ChatUtils.sendLocalBroadcast(intent)

        //更新消息发送者为system,在消息读取页面进行隐藏
        ChatMessageRepository.updateSender(message.id,"system")

        return true
    }
}
