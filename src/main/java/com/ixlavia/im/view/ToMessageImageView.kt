/*
 * Binds a sent image message into the inherited imageView, which also gets the circular progress
 * view to show upload progress.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.SNSChatImage

/**
 * 图片消息-发送视图
 */
class ToMessageImageView(context: Context, attrs: AttributeSet) : BaseToMessageView(context, attrs) {

    public override fun onFinishInflate() {
        super.onFinishInflate()
        // Looked up once after inflation, so every later bind reuses it.
        imageView.setUploadProgressView(findViewById(R.id.circleProgressView))
    }

    public override fun getContentView(): View {
        return imageView
    }

    /**
     * The message content is JSON for an SNSChatImage; the view handles its own clicks.
     */
    override fun displayMessage() {
        val image = GsonUtils.fromJson(message.content, SNSChatImage::class.java)
        // 上传完成前内容里还没有缩略图尺寸，先按正方形占位（initViews 用宽高相除）
        if (image.tw <= 0 || image.th <= 0) {
            // 1 x 1 gives a square aspect ratio.
            image.tw = 1
            image.th = 1
        }
        imageView.initViews(image, message)
        imageView.setOnClickListener(imageView)
    }

}
