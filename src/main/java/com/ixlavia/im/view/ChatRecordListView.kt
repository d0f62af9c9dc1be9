/*
 * Hosts the chat message list and routes local broadcasts to listeners set by the chat screen. The
 * receiver is registered on attach and unregistered on detach, so broadcasts sent while the view
 * is detached are missed. Adding a message is left to OnAddMessageListener. Refresh broadcasts go
 * through the adapter first and reach OnMessageSendListener only when the adapter accepts them.
 * The scrolling helpers rely on the LinearLayoutManager set in init.
 */
package com.ixlavia.im.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.im.app.ChatConstant
import com.ixlavia.im.data.bean.ChatItem
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.ui.adapter.ChatRecordListViewAdapter
import com.ixlavia.im.util.ChatUtils
import com.ixlavia.im.util.OnAddMessageListener
import com.ixlavia.im.util.OnMessageSendListener
import com.ixlavia.im.util.OnPhotoMessageClickedListener
import com.ixlavia.im.util.OnTouchDownListener

/**
 * 聊天记录列表（自上而下从旧到新）。加入窗口期间接收本地广播：
 * ACTION_WINDOW_ADD_MESSAGE 交给 OnAddMessageListener，ACTION_WINDOW_REFRESH_MESSAGE 刷新这条消息（发送成功或失败）
 * 并通知 OnMessageSendListener，ACTION_CHAT_IMAGE_CLICKED 交给 OnPhotoMessageClickedListener。
 * 按下时通知 OnTouchDownListener（用来收起键盘和面板）。
 */
class ChatRecordListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var onTouchDownListener: OnTouchDownListener? = null
    private var onMessageSendListener: OnMessageSendListener? = null
    private var onAddMessageListener: OnAddMessageListener? = null
    private var onPhotoMessageClickedListener: OnPhotoMessageClickedListener? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ChatConstant.Action.ACTION_WINDOW_ADD_MESSAGE -> {
                    // A missing extra, or one of another type, ends handling silently;
                    // item.message and item.source are passed on even if null.
                    val item = intent.getSerializableExtra(ChatItem.NAME) as? ChatItem ?: return
                    onAddMessageListener?.onAddMessage(item.message, item.source)
                }
                ChatConstant.Action.ACTION_WINDOW_REFRESH_MESSAGE -> {
                    val item = intent.getSerializableExtra(ChatItem.NAME) as? ChatItem ?: return
                    val message = item.message ?: return
                    // 只处理本窗口里的消息
                    val listAdapter = adapter as? ChatRecordListViewAdapter ?: return
                    // When refreshMessage reports false, no send callback fires.
                    if (!listAdapter.refreshMessage(message)) return
                    // Only state "-3" counts as failure, reported with null as the second
                    // argument; every other state is reported as success.
                    if (message.state == "-3") {
                        onMessageSendListener?.onMessageSendFailure(message, null)
                    } else {
                        onMessageSendListener?.onMessageSendSuccess(message)
                    }
                }
                ChatConstant.Action.ACTION_CHAT_IMAGE_CLICKED -> {
                    // A missing or wrongly typed extra passes null to the listener instead of
                    // stopping.
                    val message = intent.getSerializableExtra(ChatMessage.NAME) as? ChatMessage
                    onPhotoMessageClickedListener?.onPhotoViewClicked(message)
                }
            }
        }
    }

    init {
        // smartScrollToBottom casts to LinearLayoutManager, so replacing this with another manager
        // type would make that cast throw.
        layoutManager = LinearLayoutManager(context)
    }

    fun setOnTouchDownListener(listener: OnTouchDownListener?) {
        onTouchDownListener = listener
    }

    fun setOnMessageSendListener(listener: OnMessageSendListener?) {
        onMessageSendListener = listener
    }

    fun setOnAddMessageListener(listener: OnAddMessageListener?) {
        onAddMessageListener = listener
    }

    fun setOnPhotoMessageClickedListener(listener: OnPhotoMessageClickedListener?) {
        onPhotoMessageClickedListener = listener
    }

    fun scrollToBottom() {
        val count = adapter?.itemCount ?: 0
        // An empty list is skipped, since position -1 is not a valid target.
        if (count > 0) scrollToPosition(count - 1)
    }

    /**
     * 只在已经看着底部（最后两条内）时才滚到底，正在翻看历史时不打扰
     */
    fun smartScrollToBottom() {
        val count = adapter?.itemCount ?: 0
        if (count == 0) return
        val lastVisible = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // With 10 items, a last visible position of 7 or more scrolls to item 9, while 6 or less
        // leaves the list where it is. NO_POSITION, when nothing has been laid out yet, also
        // scrolls.
        if (lastVisible == RecyclerView.NO_POSITION || lastVisible >= count - 3) {
            scrollToPosition(count - 1)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Only the first down event of a gesture notifies the listener, and the event still goes
        // to the default handling, so scrolling is unaffected.
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            onTouchDownListener?.onTouchDown()
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val filter = IntentFilter()
        filter.addAction(ChatConstant.Action.ACTION_WINDOW_ADD_MESSAGE)
        filter.addAction(ChatConstant.Action.ACTION_WINDOW_REFRESH_MESSAGE)
        filter.addAction(ChatConstant.Action.ACTION_CHAT_IMAGE_CLICKED)
        ChatUtils.registerLocalReceiver(receiver, filter)
    }

    override fun onDetachedFromWindow() {
        // Unregistered before super, so no broadcast arrives after detaching; attaching again
        // registers the receiver anew.
        ChatUtils.unregisterLocalReceiver(receiver)
        super.onDetachedFromWindow()
    }
}
