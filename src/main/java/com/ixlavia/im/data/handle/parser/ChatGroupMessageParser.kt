/*
 * Turns stored group chat messages into a group source and into recent-list preview text and row
 * state. getMessageSource and getMessagePreviewText both branch on the message action: for actions
 * 104, 107 and 112 the JSON content is parsed as an Action104Bean, action 114 uses the sender and
 * content, and other actions use the sender, receiver and receiver name fields.
 * displayItemRecentMessageView lets the base class fill the row first, then adjusts it from
 * ChatClientConfig's mute and mention state. Building some previews also writes a flag into the
 * default MMKV store.
 */
package com.ixlavia.im.data.handle.parser

import android.text.Html
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatClientConfig
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.bean.Action104Bean
import com.ixlavia.im.data.bean.ChatItem
import com.ixlavia.im.data.db.ChatGroup
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageSource
import com.ixlavia.im.ui.adapter.viewholder.ChatSystemMessageViewHolder
import com.ixlavia.im.ui.adapter.viewholder.RecentChatViewHolder
import com.tencent.mmkv.MMKV

class ChatGroupMessageParser: ChatMessageParser() {
    override fun getMessageSource(msg: ChatMessage): ChatMessageSource {
        val chatGroup = ChatGroup()
        // For these three actions the group id and name come from the JSON content; action 112
        // reads groupName instead of name.
        if (msg.action == "104" || msg.action == "107" || msg.action == "112") {
            val bean = GsonUtils.fromJson(msg.content, Action104Bean::class.java)
            chatGroup.id = bean.id
            if (msg.action == "112") {
                chatGroup.name = bean.groupName
            } else {
                chatGroup.name = bean.name
            }
        } else if (msg.action == "114") {
            // Sender must be non-null and numeric here, otherwise !! or toLong throws; the group
            // name is the message content itself.
            chatGroup.id = msg.sender!!.toLong()
            chatGroup.name = msg.content
        } else {
            // Action "1" carries the group in receiver and every other action in sender; the name
            // always comes from receiverName.
            if (msg.action == "1") {
                chatGroup.id = msg.receiver!!.toLong()
            } else {
                chatGroup.id = msg.sender!!.toLong()
            }
            chatGroup.name = msg.receiverName
        }
        return chatGroup
    }

    override fun displayItemRecentMessageView(viewHolder: RecentChatViewHolder, chatItem: ChatItem) {
        super.displayItemRecentMessageView(viewHolder, chatItem)
        val msg = chatItem.message
        val chatGroup = chatItem.source as ChatGroup
        //列表显示消息，群屏蔽
        if (ChatClientConfig.isIgnoredGroupMessage(chatGroup.id)) {
            viewHolder.iconNotifyOff.visibility=View.VISIBLE
            viewHolder.badge.visibility=View.GONE
            val count = ChatClientConfig.getNewGroupMessageCount(chatGroup.id)
            if(count>0){
                viewHolder.redDot.visibility=View.VISIBLE
                viewHolder.preview.setText(
                    viewHolder.itemView.context.getString(
                        R.string.label_recent_message_ignored,
                        count,
                        getMessagePreviewText(msg!!)
                    )
                )
            }else{
                viewHolder.redDot.visibility=View.GONE
            }
        }else{
            viewHolder.iconNotifyOff.visibility=View.GONE
        }
        //有人@我 提示
        if (ChatClientConfig.hasAtMeGroupMessage(chatGroup.id)) {
            val text =
                viewHolder.itemView.context.getString(R.string.label_recent_message_at, TextUtils.htmlEncode(getMessagePreviewText(msg!!)))
            viewHolder.preview.text = Html.fromHtml(text)
        }
    }


    override fun getMessagePreviewText(message: ChatMessage): String {
        if ("117" == message.action) {
            return "群消息：" + ChatMessageParserFactory.getPreviewText(
                message.format!!, message.content!!, false
            )
        }
        // Building this preview stores true under the group id in the default MMKV store, so
        // displaying it has a side effect.
        if ("104" == message.action) {
            val bean = GsonUtils.fromJson(message.content, Action104Bean::class.java)
            val mmkv = MMKV.defaultMMKV()
            mmkv.putBoolean(bean.id.toString(), true)
            return "群消息：群组已被群主解散！"
        }

        if ("107" == message.action) {
            val bean = GsonUtils.fromJson(message.content, Action104Bean::class.java)
            val accountList = bean.accountList
            // Only the current account being in accountList counts as removal of self; a null list
            // takes the else branch.
            if ( (accountList?.contains(ChatGlobal.currentAccount) == true)) {
                val mmkv = MMKV.defaultMMKV()
                mmkv.putBoolean(bean.id.toString(), true)
                return "群消息：你已被群主踢出群聊！"
            } else {
                val  accountNameList = bean.accountNameList
                var strNames = StringBuilder("")
                // Names are joined with "、" and the last gets "，", e.g. ["A","B"] gives "A、B，"; a
                // null or empty list puts the fixed suffix right after the prefix.
                if(accountNameList!=null && accountNameList.isNotEmpty()){
                    for(i in accountNameList.indices){
                        if(i == accountNameList.size-1){
                            strNames.append(accountNameList[i]+"，");
                        }else{
                            strNames.append(accountNameList[i]+"、");
                        }
                    }
                }
                return "群消息：$strNames"+"已被您踢出群聊！"
            }
        }
        //退出群聊
        if ("112" == message.action) {
            val bean = GsonUtils.fromJson(message.content, Action104Bean::class.java)
            val account = bean.account
            // A self-exit is matched against ChatGlobal.currentAccount and also sets the MMKV
            // flag; other exits show bean.name.
            if (!account.isNullOrEmpty() && account == ChatGlobal.currentAccount) {
                val mmkv = MMKV.defaultMMKV()
                mmkv.putBoolean(bean.id.toString(), true)
                return "群消息：你已退出群聊！"
            } else {
                return "群消息："+bean.name+"已退出群聊！"
            }
        }

        //修改群名
        if ("114" == message.action) {
            return "群消息："+message.senderName +"修改了群名"
        }


        // Messages from others are prefixed with senderName and "："; own messages pass self=true,
        // so format "0" uses the normal-preview label.
        val self = message.sender == ChatGlobal.currentAccount
        if (!self) {
            return (message.senderName
                    + "："
                    + ChatMessageParserFactory.getPreviewText(
                message.format!!, message.content!!, self
            ))
        }

        return ChatMessageParserFactory.getPreviewText(message.format!!, message.content!!, self)
    }

    override fun displayInRecentView(holder: ChatSystemMessageViewHolder, message: ChatMessage) {
    }

}
