/*
 * Shows a received call message by returning the inherited callView as content and filling it from
 * the message and its source.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 通话消息-接收视图
 */
class FromMessageCallView(context: Context, attrs: AttributeSet) : BaseFromMessageView(context, attrs) {

    override fun getContentView(): View {
        return callView
    }

    override fun displayMessage() {
        callView.initFromViews(message, source)
        // callView handles its own clicks.
        callView.setOnClickListener(callView)
    }

}
