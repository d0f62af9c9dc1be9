/*
 * Plays one URI into a TextureView through a MediaPlayer that this view creates and owns. A player
 * is opened only once both the URI and the surface exist, so setVideoURI and
 * onSurfaceTextureAvailable each try, and whichever comes last succeeds. prepared and
 * startWhenPrepared let start be called early and take effect once preparation finishes. The
 * MediaController drives it through MediaPlayerControl, whose methods do nothing or return
 * defaults until prepared.
 */
package com.ixlavia.im.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.MediaController

/**
 * 在 TextureView 上播放视频（可做透明度和转场动画，VideoView 不行），接口与 VideoView 相同：
 * setVideoURI、start、stopPlayback、setMediaController、setOnPreparedListener。视频按比例缩放居中。
 */
class TextureVideoView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs),
    TextureView.SurfaceTextureListener, MediaController.MediaPlayerControl {

    private var uri: Uri? = null
    private var mediaPlayer: MediaPlayer? = null
    private var surface: Surface? = null
    private var mediaController: MediaController? = null
    private var onPreparedListener: MediaPlayer.OnPreparedListener? = null
    private var prepared = false
    /**
     * Set by start before preparation ends and cleared by pause and stopPlayback, so a start
     * followed by pause before prepared cancels the autostart.
     */
    private var startWhenPrepared = false
    /**
     * Video size reported by the player. It stays 0 until known, which leaves onMeasure at the
     * default size.
     */
    private var videoWidth = 0
    private var videoHeight = 0

    init {
        surfaceTextureListener = this
    }

    fun setMediaController(controller: MediaController?) {
        mediaController?.hide()
        mediaController = controller
        controller?.setMediaPlayer(this)
        controller?.setAnchorView(if (parent is View) parent as View else this)
        // Disabled until prepared, so the controller cannot drive a player that is not ready.
        controller?.isEnabled = prepared
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener?) {
        onPreparedListener = listener
    }

    fun setVideoURI(uri: Uri?) {
        this.uri = uri
        openVideo()
        requestLayout()
        invalidate()
    }

    fun stopPlayback() {
        release()
        // Cleared after release, so a later setVideoURI does not autoplay.
        startWhenPrepared = false
    }

    private fun openVideo() {
        val uri = uri ?: return
        val surface = surface ?: return
        // Any previous player is released, so at most one exists.
        release()
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setOnPreparedListener {
                prepared = true
                mediaController?.isEnabled = true
                onPreparedListener?.onPrepared(it)
                // Runs the start that was requested before preparation finished.
                if (startWhenPrepared) start()
            }
            player.setOnVideoSizeChangedListener { _, width, height ->
                videoWidth = width
                videoHeight = height
                // Remeasures with the new aspect ratio.
                requestLayout()
            }
            // show(0) keeps the controller visible until hidden, so playback can be restarted.
            player.setOnCompletionListener { mediaController?.show(0) }
            player.setDataSource(context, uri)
            player.setSurface(surface)
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed setup leaves no player and prepared false.
            release()
        }
    }

    private fun release() {
        mediaPlayer?.let {
            it.reset()
            it.release()
        }
        mediaPlayer = null
        prepared = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getDefaultSize returns the spec size for EXACTLY or AT_MOST, and the video size for
        // UNSPECIFIED.
        var width = View.getDefaultSize(videoWidth, widthMeasureSpec)
        var height = View.getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            // 按视频比例缩小一边
            if (videoWidth * height > width * videoHeight) {
                // Cross-multiplying avoids float division. Example: a 1920 x 1080 video in a 1080
                // x 1920 box gives 1920*1920 > 1080*1080, so height = 1080*1080/1920 = 607 and
                // width stays 1080.
                height = width * videoHeight / videoWidth
            } else {
                width = height * videoWidth / videoHeight
            }
        }
        setMeasuredDimension(width, height)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && prepared) {
            // Taps toggle the controller only once the video is prepared.
            mediaController?.let { if (it.isShowing) it.hide() else it.show() }
        }
        return super.onTouchEvent(event)
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // The surface may arrive after setVideoURI, so openVideo is retried now.
        surface = Surface(surfaceTexture)
        openVideo()
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        mediaController?.hide()
        release()
        surface?.release()
        surface = null
        // true tells TextureView the SurfaceTexture can be released now, since the player and the
        // Surface are already gone.
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }

    override fun start() {
        val player = mediaPlayer
        if (player != null && prepared) {
            player.start()
            startWhenPrepared = false
        } else {
            startWhenPrepared = true
        }
    }

    override fun pause() {
        val player = mediaPlayer
        if (player != null && prepared && player.isPlaying) player.pause()
        // Pausing also cancels a pending autostart.
        startWhenPrepared = false
    }

    /**
     * Until prepared, -1 tells the controller the duration is unknown.
     */
    override fun getDuration(): Int = if (prepared) mediaPlayer?.duration ?: -1 else -1

    override fun getCurrentPosition(): Int = if (prepared) mediaPlayer?.currentPosition ?: 0 else 0

    override fun seekTo(pos: Int) {
        if (prepared) mediaPlayer?.seekTo(pos)
    }

    override fun isPlaying(): Boolean = prepared && mediaPlayer?.isPlaying == true

    override fun getBufferPercentage(): Int = 0

    override fun canPause(): Boolean = true

    override fun canSeekBackward(): Boolean = true

    override fun canSeekForward(): Boolean = true

    override fun getAudioSessionId(): Int = mediaPlayer?.audioSessionId ?: 0
}
