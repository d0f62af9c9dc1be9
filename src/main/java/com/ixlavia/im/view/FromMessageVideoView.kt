/*
 * Shows a received short video message by returning the inherited videoView as content.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.data.bean.SNSVideo

/**
 * 短视频消息-接收视图
 */
class FromMessageVideoView(context: Context, attrs: AttributeSet) : BaseFromMessageView(context, attrs) {

    override fun getContentView(): View {
        return videoView
    }

    override fun displayMessage() {
        // The content is JSON, parsed into SNSVideo and passed with the message to videoView,
        // which also handles its own clicks.
        val video = GsonUtils.fromJson(message.content, SNSVideo::class.java)
        videoView.initViews(video, message)
        videoView.setOnClickListener(videoView)
    }

}
