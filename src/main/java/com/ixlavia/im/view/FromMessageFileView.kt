/*
 * Shows a received file message by returning the inherited fileView and filling it from the
 * message.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 文件消息-接收视图
 */
class FromMessageFileView(context: Context, attrs: AttributeSet) : BaseFromMessageView(context, attrs) {

    override fun getContentView(): View {
        return fileView
    }

    override fun displayMessage() {
        fileView.initView(message)
        // fileView handles its own clicks.
        fileView.setOnClickListener(fileView)
    }

}
