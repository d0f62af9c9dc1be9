/*
 * Outgoing voice bubble: it passes the message and true to voiceView.display and makes voiceView
 * its own click listener.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class ToMessageVoiceView(context: Context, attrs: AttributeSet) : BaseToMessageView(context, attrs) {

    public override fun getContentView(): View {
        return voiceView
    }

    override fun displayMessage() {
        voiceView.display(message,true)
        voiceView.setOnClickListener(voiceView)
    }

}
