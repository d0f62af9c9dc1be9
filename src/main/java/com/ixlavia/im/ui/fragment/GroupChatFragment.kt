/*
 * Reuses the whole single-chat fragment and overrides only what differs for a group: the message
 * source built from the arguments, the paged query, the action stamped on sent messages, and the
 * filter on incoming messages. The arguments written by newInstance are read lazily, on first use.
 */
package com.ixlavia.im.ui.fragment

import android.os.Bundle
import com.farsunset.cim.sdk.android.model.Message
import com.ixlavia.im.app.ChatConstant
import com.ixlavia.im.app.ChatConstant.MessageAction
import com.ixlavia.im.data.db.ChatGroup
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.db.ChatMessageSource
import com.ixlavia.im.util.ChatMessageUtils
import kotlinx.android.synthetic.main.fragment_chat.*

/**
 * 可嵌入的群聊窗口（如白板页的聊天弹窗），ChatFragment 的群组形式：发出的消息 action 为 "1"、接收者为群 id，
 * 收到的群消息 action 为 "3"、发送者为群 id。
 */
class GroupChatFragment : ChatFragment() {

    // Without arguments the id is 0 and the name is null.
    private val mGroupId by lazy { arguments?.getLong("GroupId") ?: 0L }
    private val mGroupName by lazy { arguments?.getString("GroupName") }

    override fun getMessageSource(): ChatMessageSource {
        val group = ChatGroup(mGroupId)
        group.name = mGroupName
        return group
    }

    override fun loadLocalMessageRecord(otherId: String?): MutableList<ChatMessage>? {
        // messageCount, not itemCount, is the offset, so the inserted time rows do not shift the
        // paging.
        return ChatMessageRepository.queryGroupMessageSection(otherId, mAdapter.messageCount, ChatConstant.MESSAGE_PAGE_SIZE)
    }

    override fun getMessageAction(): String {
        return MessageAction.ACTION_1
    }

    override fun onMessageReceived(msg: Message?) {
        // 撤回（101）等仍按单聊窗口处理
        super.onMessageReceived(msg)
        if (msg == null) return
        val message = ChatMessageUtils.transform(msg)
        // 只追加本群的消息
        val source = mMessageSource ?: return
        // Only messages whose action belongs to the group source and whose sender is this group's
        // id are appended; all other messages are left to the base class.
        if (source.messageAction().contains(message.action) && message.sender == source.id()) {
            mAdapter.addMessage(message)
            chatRecordListView.smartScrollToBottom()
        }
    }

    companion object {
        fun newInstance(groupId: Long, groupName: String?): GroupChatFragment {
            val fragment = GroupChatFragment()
            val args = Bundle()
            // These keys must match the ones read by mGroupId and mGroupName.
            args.putLong("GroupId", groupId)
            args.putString("GroupName", groupName)
            fragment.arguments = args
            return fragment
        }
    }
}
