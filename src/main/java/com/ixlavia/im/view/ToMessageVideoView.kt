/*
 * Binds a sent short-video message: the content JSON is decoded as SNSVideo and passed with the
 * message to the inherited videoView, which handles its own clicks.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.data.bean.SNSVideo

/**
 * 短视频消息-发送视图
 */
class ToMessageVideoView(context: Context, attrs: AttributeSet) : BaseToMessageView(context, attrs) {

    public override fun getContentView(): View {
        return videoView
    }

    override fun displayMessage() {
        val video = GsonUtils.fromJson(message.content, SNSVideo::class.java)
        videoView.initViews(video, message)
        videoView.setOnClickListener(videoView)
    }

}
