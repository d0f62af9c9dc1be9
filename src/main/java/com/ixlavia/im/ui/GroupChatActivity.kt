/*
 * Group chat screen built on ChatActivity. It takes the group id and name from the intent, serves
 * them as a ChatGroup message source, pages local history with the group query and opens group
 * settings from the more action. Incoming messages first go through ChatActivity, then only this
 * group's received messages are appended here.
 */
package com.ixlavia.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.farsunset.cim.sdk.android.model.Message
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatConstant
import com.ixlavia.im.app.ChatConstant.MessageAction
import com.ixlavia.im.data.db.ChatGroup
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.db.ChatMessageSource
import com.ixlavia.im.util.ChatMessageUtils
import com.ixlavia.im.view.ChatRecordListView
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 群聊窗口，ChatActivity 的群组形式：发出的消息 action 为 "1"、接收者为群 id；收到的群消息 action 为 "3"、
 * 发送者为群 id（真正的发送者在 extra）。右上角进入群设置。
 */
class GroupChatActivity : ChatActivity() {

    /**
     * Missing extras give id 0 and a null name.
     */
    private val mGroupId by lazy { intent.extras?.getLong("GroupId") ?: 0L }
    private val mGroupName by lazy { intent.extras?.getString("GroupName") }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // 群设置里改了群名后更新标题
        LiveEventBus.get("re_group_name", String::class.java).observe(this) {
            findViewById<TextView>(R.id.tvTitle).text = it
        }
    }

    override val messageAction: String?
        get() = MessageAction.ACTION_1

    override fun getMessageSource(): ChatMessageSource? {
        val group = ChatGroup(mGroupId)
        group.name = mGroupName
        return group
    }

    override fun loadLocalMessageRecord(otherId: String?): List<ChatMessage?>? {
        // The number of shown messages is the offset, so each load skips what is already on
        // screen: with 20 shown, the next page starts at the 21st newest.
        return ChatMessageRepository.queryGroupMessageSection(otherId, mAdapter.messageCount, ChatConstant.MESSAGE_PAGE_SIZE)
    }

    override fun onClickMore() {
        GroupChatSettingActivity.startActivity(this, mGroupId, mGroupName)
    }

    override fun onMessageReceived(msg: Message?) {
        // 撤回（101）等仍按单聊窗口处理
        super.onMessageReceived(msg)
        if (msg == null) return
        val message = ChatMessageUtils.transform(msg)
        // 只追加本群的消息
        val source = mMessageSource ?: return
        // Only received group messages match: their sender is the group id, while messages sent
        // from here carry it as receiver.
        if (source.messageAction().contains(message.action) && message.sender == source.id()) {
            mAdapter.addMessage(message)
            findViewById<ChatRecordListView>(R.id.chatRecordListView).smartScrollToBottom()
        }
    }

    companion object {
        fun startActivity(context: Context, groupId: Long, name: String?) {
            val intent = Intent(context, GroupChatActivity::class.java)
            val bundle = Bundle()
            bundle.putLong("GroupId", groupId)
            bundle.putString("GroupName", name)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
