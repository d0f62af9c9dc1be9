/*
 * Binds a sent file message: the inherited fileView shows the message and handles its own clicks.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 文件消息-发送视图
 */
class ToMessageFileView(context: Context, attrs: AttributeSet) : BaseToMessageView(context, attrs) {

    public override fun getContentView(): View {
        return fileView
    }

    override fun displayMessage() {
        fileView.initView(message)
        fileView.setOnClickListener(fileView)
    }

}
