/*
 * Outgoing call bubble that uses the base class's callView as its content. It hides the send
 * progress bar, the resend icon and the read mark.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class ToMessageCallView(context: Context, attrs: AttributeSet) : BaseToMessageView(context, attrs) {

    override fun getContentView(): View {
        return callView
    }

    override fun statusHandler() {
        sendProgressbar.visibility = View.GONE
        icon_resend.visibility = View.GONE
        readMark.visibility = View.GONE
    }

    override fun displayMessage() {
        callView.initToViews(message,source)
        // callView is its own click listener.
        callView.setOnClickListener(callView)
    }
}
