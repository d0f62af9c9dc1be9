/*
 * Outgoing text bubble that shows the message content in textView, with its width capped after
 * inflation.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ixlavia.im.app.ChatGlobal

class ToMessageTextView(context: Context, attrs: AttributeSet) : BaseToMessageView(context, attrs) {

    public override fun onFinishInflate() {
        super.onFinishInflate()
        val hPadding = textView.paddingLeft + textView.paddingRight
        // Adding the horizontal padding caps the text area itself, not the whole view, at
        // ChatGlobal.chatTextMaxWidth.
        textView.maxWidth = hPadding + ChatGlobal.chatTextMaxWidth
    }

    public override fun getContentView(): View {
        return textView
    }

    override fun displayMessage() {
        textView.setFaceSize(24)
        textView.text = message.content
    }

}
