/*
 * Shows one voice message and drives its playback through the shared ChatVoicePlayer. display
 * decodes the message JSON, maps the file path to a cache file named after its last path segment,
 * sizes the bubble and matches the waveform to whatever the player is playing now. onClick then
 * stops playback, plays the cached file or starts a download, and the player and downloader call
 * back into this view to animate or play. Because views are recycled, display and the download
 * callback both key off voiceFile.
 */
package com.ixlavia.im.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.base.BaseConstants
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatVoicePlayer
import com.ixlavia.im.data.bean.ChatVoice
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.util.CloudFileDownloader
import com.ixlavia.im.util.OSSFileDownloadListener
import java.io.File

/**
 * 语音消息气泡：显示时长，宽度随时长变长（60 秒封顶）；点击播放（本地没有时先下载到 CACHE_DIR_VOICE），
 * 播放中再点停止，播放时波形动画。收到且未读的语音带一个红点。
 */
class ChatVoiceView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener,
    ChatVoicePlayer.OnPlayListener, OSSFileDownloadListener {

    private lateinit var waveformImage: ImageView
    private lateinit var lengthTextView: TextView
    private var voiceReadDot: View? = null

    private var voice: ChatVoice? = null
    private var voiceFile: File? = null
    /**
     * Picks the right-facing or left-facing waveform frames.
     */
    private var self = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        waveformImage = findViewById(R.id.waveformImage)
        lengthTextView = findViewById(R.id.lengthTextView)
        voiceReadDot = findViewById(R.id.voiceReadDot)
    }

    /**
     * @param self 是否是自己发出的语音（波形朝右）
     */
    fun display(message: ChatMessage, self: Boolean) {
        this.self = self
        // A null result falls back to an empty ChatVoice, so the rest of display still runs.
        val voice = GsonUtils.fromJson(message.content, ChatVoice::class.java) ?: ChatVoice()
        this.voice = voice
        // Only the last path segment is kept, so a URL ending in /abc.amr and a bare name abc.amr
        // both resolve to CACHE_DIR_VOICE/abc.amr.
        val name = voice.file?.substring(voice.file!!.lastIndexOf("/") + 1)
        voiceFile = if (name.isNullOrEmpty()) null else File(BaseConstants.CACHE_DIR_VOICE, name)
        lengthTextView.text = "${voice.length}\""

        val minWidth = resources.getDimensionPixelSize(R.dimen.chat_voice_width)
        layoutParams?.let {
            // Width grows linearly from minWidth to twice minWidth. With minWidth 100 px, 30 s
            // gives 100 + 100*30/60 = 150, and 90 s is clamped to 60, giving 200. Nothing changes
            // if the view has no layout params yet.
            it.width = minWidth + minWidth * voice.length.coerceIn(0, 60) / 60
            layoutParams = it
        }
        // The red dot shows only for received messages whose state is "0".
        voiceReadDot?.visibility = if (!self && message.state == "0") View.VISIBLE else View.GONE

        val file = voiceFile
        // A recycled view must reflect the player's current file; otherwise an old animation would
        // keep running on a different message.
        if (file != null && ChatVoicePlayer.getPlayer()?.isPlaying(file) == true) startWaveform() else stopWaveform()
    }

    override fun onClick(v: View) {
        val file = voiceFile ?: return
        val player = ChatVoicePlayer.getPlayer() ?: return
        // A second tap on the playing message stops it instead of restarting it.
        if (player.isPlaying(file)) {
            player.stop()
            return
        }
        voiceReadDot?.visibility = View.GONE
        val url = voice?.file
        // A cached file plays directly. Otherwise only http or https URLs are downloaded, and any
        // other value does nothing.
        if (file.exists()) {
            player.play(file, this)
        } else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            CloudFileDownloader.asyncDownload(url, BaseConstants.CACHE_DIR_VOICE, this)
        }
    }

    override fun onVoicePlayStarted(file: File) {
        startWaveform()
    }

    override fun onVoicePlayStopped(file: File) {
        stopWaveform()
    }

    override fun onDownloadCompleted(file: File, currentKey: String) {
        // 下载期间视图可能已换成别的消息
        if (file == voiceFile) ChatVoicePlayer.getPlayer()?.play(file, this)
    }

    override fun onDownloadProgress(key: String, progress: Float) {
    }

    override fun onDownloadFailed(file: File?, currentKey: String) {
    }

    /**
     * Builds a fresh looping animation on each call from three frames at 300 ms each. Frames whose
     * drawable cannot be loaded are skipped.
     */
    private fun startWaveform() {
        val frames = if (self) intArrayOf(R.drawable.icon_voice_right_1, R.drawable.icon_voice_right_2, R.drawable.icon_voice_right_3)
        else intArrayOf(R.drawable.icon_voice_left_1, R.drawable.icon_voice_left_2, R.drawable.icon_voice_left_3)
        val animation = AnimationDrawable()
        for (frame in frames) {
            ContextCompat.getDrawable(context, frame)?.let { animation.addFrame(it, 300) }
        }
        animation.isOneShot = false
        waveformImage.setImageDrawable(animation)
        animation.start()
    }

    /**
     * Shows the last frame as the still icon, replacing any running animation.
     */
    private fun stopWaveform() {
        waveformImage.setImageResource(if (self) R.drawable.icon_voice_right_3 else R.drawable.icon_voice_left_3)
    }
}
