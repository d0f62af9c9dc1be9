/*
 * Keeps two lists. messages holds the chat messages oldest first. items is rebuilt from messages
 * with time rows inserted, and items is what RecyclerView shows. Every change to messages except
 * refreshMessage goes through rebuild, which recomputes items and redraws everything.
 * getItemViewType maps each row to a type number and onCreateViewHolder maps that number to a
 * layout. Binding hands each message to a view implementing BaseToMessageView or
 * BaseFromMessageView and passes this adapter as the delete listener, so onDelete removes the
 * message from storage and from the list.
 */
package com.ixlavia.im.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.base.userId
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatConstant.MessageAction
import com.ixlavia.im.app.ChatConstant.MessageFormat
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.bean.ChatUser
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.db.ChatMessageSource
import com.ixlavia.im.util.ChatStringUtils
import com.ixlavia.im.util.OnMessageDeleteListener
import com.ixlavia.im.view.BaseFromMessageView
import com.ixlavia.im.view.BaseToMessageView

/**
 * 聊天窗口的消息列表（从旧到新）。自己发出的消息用 To*MessageView，收到的用 From*MessageView，按消息格式选布局；
 * 群通知（104、107、112、114 等）都显示为收到的文字。相隔超过 5 分钟的消息之间插入一行时间，
 * 所以 itemCount 可能大于 messageCount（分页的偏移用 messageCount）。
 */
class ChatRecordListViewAdapter(private val source: ChatMessageSource?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnMessageDeleteListener {

    /**
     * Oldest first; items is always rebuilt from this list.
     */
    private val messages = ArrayList<ChatMessage>()

    /**
     * 列表行：ChatMessage 或时间行（Long 时间戳）
     */
    private val items = ArrayList<Any>()
    private val currentUser: ChatUser = ChatGlobal.getCurrentUser()

    val messageCount: Int
        get() = messages.size

    val lastMessage: ChatMessage?
        get() = messages.lastOrNull()

    /**
     * 追加到末尾；同 id 的消息已在列表中时替换它
     */
    fun addMessage(message: ChatMessage?) {
        if (message == null) return
        // indexOf depends on ChatMessage's equality; a match is replaced in place, so the same
        // message never appears twice.
        val index = messages.indexOf(message)
        if (index >= 0) messages[index] = message else messages.add(message)
        rebuild()
    }

    /**
     * 加入更早的一页（按从旧到新排列），放在已有消息之前
     */
    fun addAllMessage(list: List<ChatMessage?>) {
        // Nulls and messages already shown are dropped, so a page that overlaps what is loaded
        // adds only the rest, in the order given.
        val older = list.filterNotNull().filter { !messages.contains(it) }
        messages.addAll(0, older)
        rebuild()
    }

    fun removeMessage(id: String?) {
        // Rebuilds only when something was removed; a null or unknown id changes nothing.
        if (messages.removeAll { it.id == id }) rebuild()
    }

    /**
     * 用新的消息对象（如发送后状态变了）替换列表中同 id 的消息并重新显示；不在列表中时返回 false
     */
    fun refreshMessage(message: ChatMessage): Boolean {
        val index = messages.indexOf(message)
        if (index < 0) return false
        messages[index] = message
        // items is patched instead of rebuilt, so time rows are not recomputed and only this one
        // row is redrawn.
        val position = items.indexOfFirst { it is ChatMessage && it == message }
        items[position] = message
        notifyItemChanged(position)
        return true
    }

    fun getImageMessageList(): MutableList<ChatMessage> {
        return messages.filter { it.isImageFormat() }.toMutableList()
    }

    override fun onDelete(msg: ChatMessage) {
        // The message is deleted from storage first, then from the list, which rebuilds the rows.
        ChatMessageRepository.deleteById(msg.id)
        removeMessage(msg.id)
    }

    private fun rebuild() {
        items.clear()
        var last: ChatMessage? = null
        for (message in messages) {
            // Example: messages at 10:00, 10:03 and 10:09 give items [10:00, m1, m2, 10:09, m3].
            // The first message always gets a time row, a 3 minute gap adds none and a 6 minute
            // gap adds one; a gap of exactly 5 minutes adds none.
            if (last == null || message.timestamp - last.timestamp > TIME_GAP) {
                items.add(message.timestamp)
            }
            items.add(message)
            last = message
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Anything that is not a message is a Long timestamp added by rebuild.
        if (item !is ChatMessage) return TYPE_TIME
        val type = when (item.format) {
            MessageFormat.FORMAT_IMAGE -> TYPE_IMAGE
            MessageFormat.FORMAT_VOICE -> TYPE_VOICE
            MessageFormat.FORMAT_FILE -> TYPE_FILE
            MessageFormat.FORMAT_MAP -> TYPE_MAP
            MessageFormat.FORMAT_VIDEO -> TYPE_VIDEO
            MessageFormat.FORMAT_REALTIME_VIDEO, MessageFormat.FORMAT_REALTIME_VOICE -> TYPE_CALL
            else -> TYPE_TEXT
        }
        // Actions other than ACTION_0, ACTION_1 and ACTION_3 return TYPE_TEXT whatever their
        // format or sender.
        val chat = item.action == MessageAction.ACTION_0 || item.action == MessageAction.ACTION_1
                || item.action == MessageAction.ACTION_3
        if (!chat) return TYPE_TEXT
        // Own messages are offset by TYPE_TO: an own image is 10 + 2 = 12 and a received one is 2.
        // The offset is larger than every base type, so the two ranges never overlap.
        return if (item.sender == userId) TYPE_TO + type else type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Unknown types and plain TYPE_TEXT both fall through to the received text layout.
        val layout = when (viewType) {
            TYPE_TIME -> R.layout.layout_chatting_datetime
            TYPE_IMAGE -> R.layout.item_chat_record_from_image
            TYPE_VOICE -> R.layout.item_chat_record_from_voice
            TYPE_FILE -> R.layout.item_chat_record_from_file
            TYPE_MAP -> R.layout.item_chat_record_from_map
            TYPE_VIDEO -> R.layout.item_chat_record_from_video
            TYPE_CALL -> R.layout.item_chatting_record_from_call
            TYPE_TO + TYPE_TEXT -> R.layout.item_chat_record_to_text
            TYPE_TO + TYPE_IMAGE -> R.layout.item_chat_record_to_image
            TYPE_TO + TYPE_VOICE -> R.layout.item_chat_record_to_voice
            TYPE_TO + TYPE_FILE -> R.layout.item_chat_record_to_file
            TYPE_TO + TYPE_MAP -> R.layout.item_chat_record_to_map
            TYPE_TO + TYPE_VIDEO -> R.layout.item_chat_record_to_video
            TYPE_TO + TYPE_CALL -> R.layout.item_chatting_record_to_call
            else -> R.layout.item_chat_record_from_text
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // An anonymous holder is enough because binding works on itemView directly.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view: View = holder.itemView
        if (item is Long) {
            view.findViewById<TextView>(R.id.datetime).text = ChatStringUtils.howTimeAgo(item)
            return
        }
        val message = item as ChatMessage
        // A layout whose root is neither kind of view gets no message bound.
        if (view is BaseToMessageView) {
            view.setOnMessageDeleteListener(this)
            view.displayMessage(message, currentUser, source)
        }
        if (view is BaseFromMessageView) {
            view.setOnMessageDeleteListener(this)
            view.displayMessage(message, currentUser, source)
        }
    }

    companion object {
        /**
         * Five minutes in milliseconds, compared with the difference between two message
         * timestamps.
         */
        private const val TIME_GAP = 5 * 60 * 1000L

        private const val TYPE_TIME = 0
        private const val TYPE_TEXT = 1
        private const val TYPE_IMAGE = 2
        private const val TYPE_VOICE = 3
        private const val TYPE_FILE = 4
        private const val TYPE_MAP = 5
        private const val TYPE_VIDEO = 6
        private const val TYPE_CALL = 7
        private const val TYPE_TO = 10
    }
}
