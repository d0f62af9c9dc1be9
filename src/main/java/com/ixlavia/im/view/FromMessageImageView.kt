/*
 * Shows a received image message by returning the inherited imageView as content.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.data.bean.SNSChatImage

/**
 * 图片消息-接收视图
 */
class FromMessageImageView(context: Context, attrs: AttributeSet) : BaseFromMessageView(context, attrs) {

    override fun getContentView(): View {
        return imageView
    }

    override fun displayMessage() {
        // The message content is JSON, parsed into SNSChatImage and passed with the message to
        // imageView, which also handles its own clicks.
        val image = GsonUtils.fromJson(message.content, SNSChatImage::class.java)
        imageView.initViews(image,message)
        imageView.setOnClickListener(imageView)
    }

}
