/*
 * Binds a received voice message: the inherited voiceView is displayed with self false
 * (left-facing waveform, unread dot allowed) and acts as its own click listener.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 语音消息-接收视图
 */
class FromMessageVoiceView(context: Context, attrs: AttributeSet) : BaseFromMessageView(context, attrs) {

    override fun getContentView(): View {
        return voiceView
    }

    override fun displayMessage() {
        voiceView.display(message, false)
        voiceView.setOnClickListener(voiceView)
    }

}
