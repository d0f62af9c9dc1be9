/*
 * Holds the conversation rows in the inner RecentChatListAdapter, whose items list is the state
 * every path edits. loadRecentList replaces the whole list, while upsert, remove and refreshSource
 * change single rows in place. These paths are reached from initData, onMessageReceived and
 * recentReceiver, and each change to the set of rows ends in onListChanged, which toggles the
 * empty view and counts unread messages again. The receiver is registered in initView and
 * unregistered in onDestroyView, so it lives as long as the view. Rows are not drawn here: each
 * row's message action picks a parser that fills the RecentChatViewHolder.
 */
package com.ixlavia.im.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.farsunset.cim.sdk.android.model.Message
import com.ixlavia.base.CIMVMFragment
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatConstant
import com.ixlavia.im.data.bean.ChatItem
import com.ixlavia.im.data.db.ChatFriend
import com.ixlavia.im.data.db.ChatGroup
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.handle.parser.ChatMessageParserFactory
import com.ixlavia.im.data.vm.HomeMessageViewModel
import com.ixlavia.im.ui.ChatActivity
import com.ixlavia.im.ui.GroupChatActivity
import com.ixlavia.im.ui.adapter.viewholder.RecentChatViewHolder
import com.ixlavia.im.util.ChatMessageUtils
import com.ixlavia.im.util.ChatUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 消息 tab (APP == 2)：最近会话列表。
 *
 * The list is rebuilt from the local message table (the newest message of each conversation whose
 * action is in RECENT_CONVERSATION, newest first) and then kept up to date by the CIM messages that
 * arrive while it is open and by the local ACTION_RECENT_* broadcasts of the chat screens and
 * message handlers. While the offline messages are replayed (ACTION_RECENT_DISABLE_LISTENER …
 * ACTION_RECENT_ENABLE_LISTENER) arriving messages are ignored; the replay ends with
 * ACTION_RECENT_REFRESH_LIST, which reloads the whole list. After every change the unread count of
 * the recent conversations is posted on "handler_new_msg" for the tab badge.
 */
class HomeMessageFragment : CIMVMFragment<HomeMessageViewModel>() {

    private val mAdapter by lazy { RecentChatListAdapter() }

    /** False between ACTION_RECENT_DISABLE_LISTENER and ACTION_RECENT_ENABLE_LISTENER. */
    private var listenerEnabled = true

    /**
     * An intent without a ChatItem is ignored by the actions that need one; REFRESH_LIST and the
     * two listener switches need none.
     */
    private val recentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val item = intent.getSerializableExtra(ChatItem.NAME) as ChatItem?
            when (intent.action) {
                ChatConstant.Action.ACTION_RECENT_APPEND_CHAT,
                ChatConstant.Action.ACTION_RECENT_REFRESH_CHAT -> item?.let { upsert(it) }
                ChatConstant.Action.ACTION_RECENT_DELETE_CHAT -> item?.let { remove(it) }
                ChatConstant.Action.ACTION_RECENT_REFRESH_LOGO -> item?.let { refreshSource(it) }
                ChatConstant.Action.ACTION_RECENT_REFRESH_LIST -> loadRecentList()
                // Only onMessageReceived reads this flag, so broadcasts still change the list
                // during the replay.
                ChatConstant.Action.ACTION_RECENT_DISABLE_LISTENER -> listenerEnabled = false
                ChatConstant.Action.ACTION_RECENT_ENABLE_LISTENER -> listenerEnabled = true
            }
        }
    }

    override fun setLayoutResId(): Int = R.layout.fragment_home_message

    override fun initVM(): HomeMessageViewModel = getViewModel()

    override fun startObserve() {
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.conversationList).adapter = mAdapter
        val filter = IntentFilter()
        filter.addAction(ChatConstant.Action.ACTION_RECENT_APPEND_CHAT)
        filter.addAction(ChatConstant.Action.ACTION_RECENT_DELETE_CHAT)
        filter.addAction(ChatConstant.Action.ACTION_RECENT_REFRESH_CHAT)
        filter.addAction(ChatConstant.Action.ACTION_RECENT_REFRESH_LIST)
        filter.addAction(ChatConstant.Action.ACTION_RECENT_REFRESH_LOGO)
        filter.addAction(ChatConstant.Action.ACTION_RECENT_DISABLE_LISTENER)
        filter.addAction(ChatConstant.Action.ACTION_RECENT_ENABLE_LISTENER)
        // Paired with the unregister in onDestroyView, so a recreated view registers again.
        ChatUtils.registerLocalReceiver(recentReceiver, filter)
    }

    override fun initData() {
        loadRecentList()
    }

    override fun onResume() {
        super.onResume()
        // Unread counts change while a chat screen is on top, so every row is counted again.
        if (view != null) {
            mAdapter.notifyDataSetChanged()
            postUnreadCount()
        }
    }

    override fun onDestroyView() {
        ChatUtils.unregisterLocalReceiver(recentReceiver)
        super.onDestroyView()
    }

    /**
     * A pushed message (already stored by CIMPushMessageReceiver) moves its conversation to the top.
     */
    override fun onMessageReceived(message: Message?) {
        // Also dropped when there is no view, since upsert and onListChanged work on the list's
        // views.
        if (message == null || !listenerEnabled || view == null) return
        // Actions outside RECENT_CONVERSATION never reach the list.
        if (!ChatConstant.MessageGroup.RECENT_CONVERSATION.contains(message.action)) return
        val chatMessage = ChatMessageUtils.transform(message)
        // A message for which the parser factory returns no source is skipped.
        val source = ChatMessageParserFactory.factory.parserMessageSource(chatMessage) ?: return
        upsert(ChatItem(chatMessage, source))
    }

    override fun onConnectFailed() {
        showDisconnected(true)
    }

    override fun onConnectionClosed() {
        showDisconnected(true)
    }

    override fun onConnectFinished(finished: Boolean) {
        // Called once the socket is connected (the flag tells whether it bound by itself).
        showDisconnected(false)
    }

    private fun showDisconnected(disconnected: Boolean) {
        // With no view or no disconnectView, nothing happens.
        view?.findViewById<View>(R.id.disconnectView)?.visibility =
            if (disconnected) View.VISIBLE else View.GONE
    }

    /**
     * The newest message of every conversation, newest conversation first.
     */
    private fun loadRecentList() {
        // Keyed by the source's identity id, so messages of several actions that share a
        // conversation merge into one row.
        val latest = LinkedHashMap<String, ChatItem>()
        for (action in ChatConstant.MessageGroup.RECENT_CONVERSATION) {
            for (message in ChatMessageRepository.queryMessageByAction(action)) {
                val source = ChatMessageParserFactory.factory.parserMessageSource(message) ?: continue
                val key = source.getIdentityId()
                val old = latest[key]
                // Example: messages at times 5, 9 and 7 for one conversation leave the one at 9.
                // Because the test is <=, a later message read with an equal time replaces the
                // earlier one.
                if (old == null || old.getLastTime() <= message.timestamp) {
                    latest[key] = ChatItem(message, source)
                }
            }
        }
        // The map's insertion order is discarded; rows are ordered by last time, newest first.
        mAdapter.setList(latest.values.sortedByDescending { it.getLastTime() })
        onListChanged()
    }

    /** Adds the conversation or replaces it, then moves it to its place by time. */
    private fun upsert(item: ChatItem) {
        // Items without a message or a source are never added, which the !! in onBindViewHolder
        // relies on.
        if (item.message == null || item.source == null) return
        // Removing first, by the ChatItem's equality, keeps one row per conversation when an
        // existing one is updated.
        mAdapter.items.remove(item)
        // Finds the first row that is not newer than the item. For example, with times [50, 40,
        // 30] an item at 35 gets index 2, before 30; an item older than all gets -1 and is
        // appended.
        val index = mAdapter.items.indexOfFirst { it.getLastTime() <= item.getLastTime() }
        mAdapter.items.add(if (index < 0) mAdapter.items.size else index, item)
        mAdapter.notifyDataSetChanged()
        onListChanged()
    }

    private fun remove(item: ChatItem) {
        // onListChanged runs even when nothing was removed, so the empty view and badge are
        // refreshed either way.
        if (mAdapter.items.remove(item)) {
            mAdapter.notifyDataSetChanged()
        }
        onListChanged()
    }

    /** A friend's name or picture changed: the row keeps its message and takes the new source. */
    private fun refreshSource(item: ChatItem) {
        // Found by the ChatItem's equality. The stored row keeps its message and only its source
        // is swapped; the row count cannot change, so the empty view and badge are left alone.
        val index = mAdapter.items.indexOf(item)
        if (index < 0) return
        item.source?.let { mAdapter.items[index].source = it }
        mAdapter.notifyItemChanged(index)
    }

    private fun onListChanged() {
        // Without a view, neither the empty view nor the unread count is updated.
        if (view == null) return
        requireView().findViewById<TextView>(R.id.emptyView).visibility =
            if (mAdapter.items.isEmpty()) View.VISIBLE else View.GONE
        postUnreadCount()
    }

    private fun postUnreadCount() {
        // Counts new messages across all recent-conversation actions at once, so the badge matches
        // the whole list rather than one chat.
        val count = ChatMessageRepository.queryIncludedNewCount(
            ChatConstant.MessageGroup.RECENT_CONVERSATION.toTypedArray()
        )
        LiveEventBus.get("handler_new_msg", Int::class.java).post(count)
    }

    private fun onItemClicked(item: ChatItem) {
        when (val source = item.source) {
            is ChatFriend -> ChatActivity.startActivity(requireContext(), source.account, source.name)
            is ChatGroup -> GroupChatActivity.startActivity(requireContext(), source.id, source.name)
            else -> {
                // System notices have no screen of their own: opening one marks them read.
                ChatMessageRepository.batchReadFriendMessage(item.message?.sender)
                // Every row is redrawn to pick up the new read state, then the badge is recounted.
                mAdapter.notifyDataSetChanged()
                postUnreadCount()
            }
        }
    }

    private inner class RecentChatListAdapter : RecyclerView.Adapter<RecentChatViewHolder>() {
        /**
         * The fragment edits this list directly through upsert, remove and refreshSource; only
         * setList notifies by itself.
         */
        val items = mutableListOf<ChatItem>()

        fun setList(list: List<ChatItem>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentChatViewHolder {
            return RecentChatViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_recent_message, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecentChatViewHolder, position: Int) {
            val item = items[position]
            // Each action's parser fills the row (title, avatar, unread badge, state, draft, time).
            ChatMessageParserFactory.factory.getMessageParser(item.message!!.action!!)
                ?.displayItemRecentMessageView(holder, item)
            // Set on every bind so that a recycled row opens the item it now shows.
            holder.itemView.setOnClickListener { onItemClicked(item) }
        }

        override fun getItemCount(): Int = items.size
    }
}
