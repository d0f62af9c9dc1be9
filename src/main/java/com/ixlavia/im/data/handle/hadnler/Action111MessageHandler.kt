/*
 * Applies a friend's profile change. After deleting the notice, and only when sender and receiver
 * differ, it parses account, name and motto from the JSON content and updates that friend's stored
 * name and motto. It then sends a local logo-refresh broadcast. Both return paths give false.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.data.bean.ChatItem
import com.ixlavia.im.data.db.ChatFriend
import com.ixlavia.im.data.db.ChatFriendRepository
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.handle.builder.ChatAction111Builder
import com.ixlavia.im.util.ChatUtils
import com.farsunset.cim.sdk.android.model.Message
import java.io.Serializable

/**
 *  本类不判定消息收发类型，为通用
 *  当收到此通知时，则执行本地记录修改动作。
 */
class Action111MessageHandler: ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {

        //删除附带操作
        ChatMessageRepository.deleteById(message.id)
        //发送者与接收者相同时不做处理
        if (message.sender == message.receiver) {
            // Because the delete runs first, a self-sent notice is still removed.
            return false
        }

        val builder=GsonUtils.fromJson(message.content,ChatAction111Builder::class.java)

        val account=builder.account
        //构造对应的好友对象
        val friend=ChatFriend()
        friend.name=builder.name
        friend.account=account

        //修改本地好友的名称与签名
        ChatFriendRepository.modifyNameAndMotto(account,builder.name,builder.motto)

        //构造参数通知对应的好友以更换本地logo
        val item = ChatItem(friend)

        //通知对应的页面（聊天页面刷新头标显示头像）
        val intent = Intent("com.ixlavia.app.ACTION_RECENT_REFRESH_LOGO")
        intent.putExtra(ChatItem.NAME, item as Serializable)
        ChatUtils.sendLocalBroadcast(intent)

        //删除该附属信息
        ChatMessageRepository.deleteById(message.id)

        return false
    }
}
