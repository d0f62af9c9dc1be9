/*
 * Turns the callbacks of an IjkMediaPlayer (prepared, completion, error, info, buffering, SEI,
 * seek complete, video size) into typed events on a PLVMediaPlayerEventListenerRegistry, with the
 * outer IPLVMediaPlayerCore named as the source of each event. The wiring happens once, in the
 * constructor through adapt, so the callbacks are live as soon as the object exists. The class
 * also implements IPLVMediaPlayerCore. Its listener registries come from the outer player, and
 * seek is the only control method that acts: it posts a seek-start event using the internal
 * player's current position.
 */
package net.torlevo.android.player.core.ijk.listener

import android.graphics.Bitmap

import com.easefun.polyv.mediasdk.player.IMediaPlayer
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnCompletedEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnBufferingEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnPreparedEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnSeekCompleteEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnSeekStartEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnSeiRefreshEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnVideoSizeChangedEvent
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * <p> 将事件投递至事件订阅者的派发器适配器 </p>
 */
class PLVMediaPlayerIjkEventListenerAdapter(
    /** 事件源通知对象 */
    private val mediaPlayer: IPLVMediaPlayerCore,
    /** 被适配的内部播放器 */
    private val internalMediaPlayer: IjkMediaPlayer,
    /** 事件订阅者的派发器 */
    eventListenerRegistry: PLVMediaPlayerEventListenerRegistry
) : IPLVMediaPlayerCore {
    /**
     * Keeps the registry passed to the constructor. Inside the class body, the name
     * eventListenerRegistry resolves to the overridden property below, which returns the outer
     * player's registry, so seek needs this separate field to reach the registry that adapt writes
     * to.
     */
    private val playerEventListenerRegistry: PLVMediaPlayerEventListenerRegistry = eventListenerRegistry

    /**
     * Delegates to the outer player. Subscribers who read the registry from this adapter get the
     * outer player's registry, which is not necessarily the one passed to the constructor.
     */
    override val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry
        get() = mediaPlayer.eventListenerRegistry

    override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry
        get() = mediaPlayer.stateListenerRegistry

    /**
     * Always an empty list, because no track data is read from the internal player.
     */
    override val trackInfo: List<PLVMediaTrackInfo>
        get() = emptyList()

    /**
     * At this point eventListenerRegistry names the constructor parameter, not the overridden
     * property, so every callback writes to the registry that was passed in.
     */
    init {
        adapt(mediaPlayer, internalMediaPlayer, eventListenerRegistry)
    }

    /**
     * <p> 将内部播放器的事件回调转发至事件订阅者的派发器中 </p>
     */
    private fun adapt(
        mediaPlayer: IPLVMediaPlayerCore,
        internalMediaPlayer: IjkMediaPlayer,
        eventListenerRegistry: PLVMediaPlayerEventListenerRegistry
    ) {
        // 当播放器准备好开始播放时触发
        internalMediaPlayer.setOnPreparedListener(object : IMediaPlayer.OnPreparedListener {
            override fun onPrepared(player: IMediaPlayer?) {
                // The raw player argument is ignored, and every event carries mediaPlayer instead,
                // so subscribers see the public core as the source rather than the Ijk instance.
                eventListenerRegistry.onPrepared.set(PLVMediaPlayerOnPreparedEvent(mediaPlayer))
            }
        })

        // 当播放结束时触发
        internalMediaPlayer.setOnCompletionListener(object : IMediaPlayer.OnCompletionListener {
            override fun onCompletion(player: IMediaPlayer?) {
                eventListenerRegistry.onCompleted.set(PLVMediaPlayerOnCompletedEvent(mediaPlayer))
            }
        })

        // 当播放过程中出现错误时触发
        internalMediaPlayer.setOnErrorListener(object : IMediaPlayer.OnErrorListener {
            override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
                eventListenerRegistry.onError.set(
                    PLVMediaPlayerOnErrorEvent(
                        mediaPlayer,
                        what,
                        extra
                    )
                )
                // Under the MediaPlayer-style contract, returning true marks the error as handled,
                // so the internal player does not fall back to calling the completion listener.
                return true
            }
        })

        // 当播放过程中出现信息通知时触发
        internalMediaPlayer.setOnInfoListener(object : IMediaPlayer.OnInfoListener {
            override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
                // Every info code is forwarded as it is, with no filtering, and what and extra are
                // left uninterpreted.
                eventListenerRegistry.onInfo.set(PLVMediaPlayerOnInfoEvent(mediaPlayer, what, extra))
                return true
            }
        })

        // 当播放过程中缓冲进度发生变化时触发
        internalMediaPlayer.setOnBufferingUpdateListener(object :
            IMediaPlayer.OnBufferingUpdateListener {
            // The percent value is passed through unchanged and is not clamped or checked.
            override fun onBufferingUpdate(player: IMediaPlayer?, percent: Int) {
                eventListenerRegistry.onBuffering.set(
                    PLVMediaPlayerOnBufferingEvent(
                        mediaPlayer,
                        percent
                    )
                )
            }
        })

        // 当播放过程中SEI信息刷新时触发
        internalMediaPlayer.setOnSEIRefreshListener(object : IMediaPlayer.OnSEIRefreshListener {
            // The data may be null and is forwarded as it is, and type is not interpreted here.
            override fun onSEIRefresh(player: IMediaPlayer?, type: Int, data: ByteArray?) {
                eventListenerRegistry.onSeiRefresh.set(
                    PLVMediaPlayerOnSeiRefreshEvent(
                        mediaPlayer,
                        type,
                        data
                    )
                )
            }
        })

        // 当播放过程中完成跳转操作时通知
        internalMediaPlayer.setOnSeekCompleteListener(object :
            IMediaPlayer.OnSeekCompleteListener {
            // Closes the sequence that seek opens with its seek-start event, once the internal
            // player reports that a seek has finished.
            override fun onSeekComplete(player: IMediaPlayer?) {
                eventListenerRegistry.onSeekCompleteEvent.set(
                    PLVMediaPlayerOnSeekCompleteEvent(
                        mediaPlayer
                    )
                )
            }
        })

        // 当播放过程中视频大小发生变化时触发
        internalMediaPlayer.setOnVideoSizeChangedListener(object : IMediaPlayer.OnVideoSizeChangedListener {
            override fun onVideoSizeChanged(
                player: IMediaPlayer?,
                width: Int,
                height: Int,
                sar_num: Int,
                sar_den: Int
            ) {
                // The width and height are in pixels and the sample aspect ratio is passed
                // unreduced. For example, 720x576 with sar 16/15 displays 720*16/15 = 768 pixels
                // wide.
                eventListenerRegistry.onVideoSizeChangedEvent.set(
                    PLVMediaPlayerOnVideoSizeChangedEvent(
                        mediaPlayer,
                        width,
                        height,
                        sar_num,
                        sar_den
                    )
                )
            }
        })
    }

    /**
     * Always returns 0. For the real position, seek reads internalMediaPlayer.currentPosition
     * directly.
     */
    override val currentPosition: Long
        get() = 0L

    override val startTraceContent: String?
        get() = null

    override val trafficStatisticByteCount: Long
        get() = 0L

    override fun identifier(): String {
        return ""
    }

    /**
     * Does nothing, and neither do start, pause, setVolume, setSpeed, destroy or the render, loop
     * and log setters, so calling them leaves the internal player untouched.
     */
    override fun setDataSource(dataSource: PLVMediaDataSource) {
    }

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
    }

    override fun start() {
    }

    override fun pause() {
    }

    override fun seek(position: Long) {
        // The event records where the seek started and where it is going. Seeking from an internal
        // position of 12000 to 30000 posts (12000, 30000). The internal player itself is not moved
        // here.
        playerEventListenerRegistry.onSeekStartEvent.post(
            PLVMediaPlayerOnSeekStartEvent(
                mediaPlayer,
                internalMediaPlayer.currentPosition,
                position
            )
        )
    }

    override fun setVolume(volume: Int) {
    }

    override fun setSpeed(speed: Float) {
    }

    /**
     * Does nothing, so the listeners set in adapt stay attached to the internal player.
     */
    override fun destroy() {
    }

    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
    }

    override fun screenShot(): Bitmap? {
        // No frame is captured, and the result is always null.
        return null
    }

    override fun setLoopCount(loopCount: Int) {
    }

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
    }
}
