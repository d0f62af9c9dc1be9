/*
 * Renders a call record in a chat. The message content is parsed from JSON into a ChatCall: its
 * type picks the icon and its state picks the text. initFromViews and initToViews do the same work
 * but choose different drawables and strings. Only initToViews handles states 3 and 4. onClick
 * then uses the stored type and source to open a call screen through ChatUtils.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.base.BaseApplication
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.ChatCall
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageSource
import com.ixlavia.im.util.ChatStringUtils
import com.ixlavia.im.util.ChatUtils

/**
 * 通话消息视图
 */
class ChatCallView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0), View.OnClickListener {
    private lateinit var icon: ImageView
    private lateinit var text: TextView

    /**
     * Set by either init method and read by onClick, so one of the init methods must run before
     * any click.
     */
    private lateinit var chatCall: ChatCall

    private var source: ChatMessageSource? = null

    /**
     * Binds the two child views from the inflated layout; both init methods use them, so they can
     * only be called after inflation.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        icon = findViewById<View>(R.id.call_icon) as ImageView
        text = findViewById<View>(R.id.call_text) as TextView
    }

    /**
     * 初始化视图，即对接收、发送到消息表格不同的样式进行设置
     *
     * @param message 消息数据
     * @param source  消息源
     */
    fun initFromViews(message: ChatMessage, source: ChatMessageSource?) {
        chatCall = GsonUtils.fromJson(message.content, ChatCall::class.java)
        this.source = source

        // Type values other than 1 and 0 leave the icon unchanged, so a view that is shown again
        // may keep an earlier drawable.
        if (chatCall.type == 1) icon.setImageResource(R.drawable.icon_baseline_call_video_from)
        if (chatCall.type == 0) icon.setImageResource(R.drawable.icon_baseline_call_from)

        if (chatCall.state == 1) text.setText(R.string.tips_calling_other_cancel)
        if (chatCall.state == 2) text.setText(R.string.hint_calling_from_reject)
        // Only state 0 shows a duration; ChatStringUtils formats it, and the result fills the time
        // format string.
        if (chatCall.state == 0) text.text = context.getString(R.string.hint_calling_time_format,
                ChatStringUtils.formatToDurationTime(chatCall.duration))
    }

    fun initToViews(message: ChatMessage, source: ChatMessageSource?) {
        chatCall = GsonUtils.fromJson(message.content, ChatCall::class.java)
        this.source = source

        if (chatCall.type == 1) icon.setImageResource(R.drawable.icon_baseline_call_video_to)
        if (chatCall.type == 0) icon.setImageResource(R.drawable.icon_baseline_call_to)

        if (chatCall.state == 1) text.setText(R.string.tips_calling_cancel)
        if (chatCall.state == 2) text.setText(R.string.tips_calling_other_reject)
        if (chatCall.state == 4) text.setText(R.string.hint_calling_no_response)
        if (chatCall.state == 0) text.text = context.getString(R.string.hint_calling_time_format,
                ChatStringUtils.formatToDurationTime(chatCall.duration))
        if (chatCall.state == 3) text.setText(R.string.tips_calling_other_busy)
    }

    override fun onClick(v: View) {
        // source is read with !!, so the init method must have received a non-null source; any
        // type other than 1 or 0 starts nothing.
        if (chatCall.type == 1) ChatUtils.startCallVideoActivity(BaseApplication.CONTEXT, source!!)
        if (chatCall.type == 0) ChatUtils.startCallAudioActivity(BaseApplication.CONTEXT, source!!)
    }
}
