/*
 * Wraps one MediaPlayer at a time in a lazy singleton. playingFile and listener describe the
 * current playback, and stop is the single place that releases the player and fires
 * onVoicePlayStopped.
 */
package com.ixlavia.im.app

import android.media.AudioAttributes
import android.media.MediaPlayer
import java.io.File

/**
 * 播放语音消息。同一时间只播放一条：开始新的一条会先停掉正在播放的那条，停止时通知它的监听器（如语音气泡停止动画）。
 */
class ChatVoicePlayer private constructor() {

    interface OnPlayListener {
        fun onVoicePlayStarted(file: File)

        /**
         * 播完、被停止或播放失败都会回调
         */
        fun onVoicePlayStopped(file: File)
    }

    private var mediaPlayer: MediaPlayer? = null
    private var playingFile: File? = null
    private var listener: OnPlayListener? = null

    fun play(file: File, listener: OnPlayListener?) {
        // Ends the previous voice first, so its listener is told it stopped before the new one
        // starts.
        stop()
        playingFile = file
        this.listener = listener
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build())
            player.setDataSource(file.absolutePath)
            // A natural end runs the same stop path, which releases the player and notifies the
            // listener.
            player.setOnCompletionListener { stop() }
            player.prepare()
            player.start()
            listener?.onVoicePlayStarted(file)
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed setup still reports onVoicePlayStopped for this file, without a preceding
            // onVoicePlayStarted.
            stop()
        }
    }

    fun isPlaying(file: File): Boolean {
        return file == playingFile
    }

    fun stop() {
        mediaPlayer?.let {
            try {
                if (it.isPlaying) it.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            it.release()
        }
        mediaPlayer = null
        // State is cleared before the callback, so a listener that calls play from
        // onVoicePlayStopped finds nothing left to stop, and its new playback is kept.
        val file = playingFile
        val listener = this.listener
        playingFile = null
        this.listener = null
        if (file != null) listener?.onVoicePlayStopped(file)
    }

    companion object {
        private val instance by lazy { ChatVoicePlayer() }

        fun getPlayer(): ChatVoicePlayer? {
            return instance
        }
    }
}
