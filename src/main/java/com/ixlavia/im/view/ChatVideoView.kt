/*
 * Shows a video message's thumbnail and duration, and opens playback on click. initViews keeps the
 * SNSVideo in video, sizes the thumbnail from its mode and picks where the thumbnail comes from.
 * onClick reuses that object and the thumbnail view.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixlavia.base.BaseConstants
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.SNSVideo
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.util.ChatStringUtils
import com.ixlavia.im.util.ChatUtils
import com.ixlavia.im.util.CloudImageLoaderFactory
import java.io.File

/**
 * 短视频消息气泡：首帧缩略图（横屏宽、竖屏高）和时长；点击进入播放页。
 */
class ChatVideoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), View.OnClickListener {

    private lateinit var thumbnailView: WebImageView
    private lateinit var videoDuration: TextView
    private var video: SNSVideo? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        thumbnailView = findViewById(R.id.thumbnailView)
        videoDuration = findViewById(R.id.videoDuration)
    }

    fun initViews(video: SNSVideo?, message: ChatMessage) {
        // A null video becomes an empty SNSVideo, so the sizing, duration and thumbnail steps
        // still run with its default values.
        val bean = video ?: SNSVideo()
        this.video = bean
        val max = resources.getDimensionPixelSize(R.dimen.chat_video_max_size)
        val min = resources.getDimensionPixelSize(R.dimen.chat_video_min_size)
        val params = thumbnailView.layoutParams
        // mode 0 为横屏
        params.width = if (bean.mode.toInt() == 0) max else min
        params.height = if (bean.mode.toInt() == 0) min else max
        thumbnailView.layoutParams = params
        // formatToDurationTime reads the value as seconds, so 65 shows as "01:05".
        videoDuration.text = ChatStringUtils.formatToDurationTime(bean.duration.toLong())

        val thumbnail = bean.image?.let { File(BaseConstants.CACHE_DIR_VIDEO, it) }
        val file = bean.file
        // Sources are tried in order: a cached frame under CACHE_DIR_VIDEO, then a frame the image
        // loader takes from the video address, then the plain default background.
        if (thumbnail != null && thumbnail.exists()) {
            thumbnailView.load(ChatUtils.getUriFromFile(thumbnail).toString(), R.drawable.def_chat_video_background)
        } else if (file != null) {
            CloudImageLoaderFactory.get().loadVideoFrame(thumbnailView, file,
                ContextCompat.getDrawable(context, R.drawable.def_chat_video_background), 0f, null)
        } else {
            thumbnailView.setImageResource(R.drawable.def_chat_video_background)
        }
    }

    override fun onClick(v: View) {
        val video = video ?: return
        // Without a video address the click does nothing, even when a cached thumbnail is shown.
        if (video.file == null) return
        ChatUtils.startVideoActivity(context, video, thumbnailView)
    }
}
