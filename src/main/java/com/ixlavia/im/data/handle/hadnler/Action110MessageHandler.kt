/*
 * Reads a friend account from the content, looks that friend up, and sends a local logo-refresh
 * broadcast with a ChatItem built from the friend and a null second argument.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import android.content.Intent
import com.ixlavia.im.data.bean.ChatItem
import com.ixlavia.im.data.db.ChatFriendRepository
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.util.ChatUtils
import com.farsunset.cim.sdk.android.model.Message
import java.io.Serializable

/**
 * 当收到此通知时，删除该操作消息并通知刷新对应好友的头像。
 */
class Action110MessageHandler : ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {

        //删除附带操作
        ChatMessageRepository.deleteById(message.id)
        //发送者与接收者相同时不做处理
        if (message.sender == message.receiver) {
            // The notice is already deleted before this check, so a self-sent one is removed but
            // triggers no broadcast and returns false.
            return false
        }

        //此类型消息被设置为动作消息，不参与显示于界面
        //获取来源的账号
        val account = message.content

        //获取对应的好友对象
        val friend = ChatFriendRepository.queryFriend(account)

        //构造参数通知对应的好友以更换本地logo
        val item = ChatItem(friend, null)

        //通知对应的页面（聊天页面刷新头标显示头像）
        val intent = Intent("com.ixlavia.app.ACTION_RECENT_REFRESH_LOGO")
        // The cast selects the Serializable overload of putExtra.
        intent.putExtra(ChatItem.NAME, item as Serializable)
        ChatUtils.sendLocalBroadcast(intent)

        return true
    }

}
