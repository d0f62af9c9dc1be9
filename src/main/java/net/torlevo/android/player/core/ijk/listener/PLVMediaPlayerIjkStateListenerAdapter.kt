/*
 * Keeps a player state registry in step with an ijk player by turning event callbacks into state
 * values and by polling position and duration. Construction subscribes handlers to the prepared,
 * info, completed, error, buffering and video-size events and starts a background polling loop.
 * Each handler drops null events and writes its result into stateRegistry through setOrPostValue.
 * The control methods that do work only write state values and do not call mediaPlayer. destroy
 * resets the playback state to idle and cancels the scope, which ends the polling loop.
 */
package net.torlevo.android.player.core.ijk.listener

import android.graphics.Bitmap
import android.graphics.Rect

import com.easefun.polyv.mediasdk.player.IjkMediaPlayer
import com.pelrinex.foundationsdk.component.livedata.setOrPostValue
import com.pelrinex.foundationsdk.log.PLVCommonLog
import com.pelrinex.foundationsdk.utils.PLVSugarUtil

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnBufferingEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnCompletedEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnPreparedEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnVideoSizeChangedEvent
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * Maps ijk player events to the player state registry.
 */
internal class PLVMediaPlayerIjkStateListenerAdapter(
    private val mediaPlayer: IjkMediaPlayer,
    private val eventRegistry: PLVMediaPlayerEventListenerRegistry,
    private val stateRegistry: PLVMediaPlayerStateListenerRegistry,
) : IPLVMediaPlayerCore {

    /**
     * The Default dispatcher keeps the polling loop off the main thread, SupervisorJob stops one
     * failed child from cancelling the scope, and the handler logs uncaught exceptions instead of
     * letting them propagate.
     */
    private val scope: CoroutineScope = CoroutineScope(
        Dispatchers.Default + SupervisorJob()
                + CoroutineExceptionHandler { _, throwable ->
            PLVCommonLog.exception(throwable)
        }
    )

    /**
     * These calls run at construction, so the polling loop is already reading mediaPlayer before
     * setDataSource or start is called.
     */
    init {
        observePlaybackEvents()
        observeMediaProgress()
        observeBufferingEvents()
        observeVideoSize()
    }

    private fun observeBufferingEvents() {
        eventRegistry.onBuffering.observe(PLVSugarUtil.Consumer { bufferingEvent ->
            onBuffering(bufferingEvent)
        })
    }

    /**
     * The percent is forwarded unchanged; the buffering flag itself is driven separately by info
     * codes in onVideoInfo.
     */
    private fun onBuffering(event: PLVMediaPlayerOnBufferingEvent?) {
        event ?: return
        stateRegistry.bufferPercent.setOrPostValue(event.percent)
    }

    private fun observePlaybackEvents() {
        eventRegistry.onPrepared.observe(PLVSugarUtil.Consumer { prepared ->
            onVideoPrepared(prepared)
        })
        eventRegistry.onInfo.observe(PLVSugarUtil.Consumer { info ->
            onVideoInfo(info)
        })
        eventRegistry.onCompleted.observe(PLVSugarUtil.Consumer { completed ->
            onVideoCompleted(completed)
        })

        eventRegistry.onError.observe(PLVSugarUtil.Consumer { error ->
            onVideoError(error)
        })

    }

    /**
     * Samples every 500 ms, so a displayed position can lag the real one by up to about half a
     * second. The loop checks isActive and suspends in delay, so cancelling the scope in destroy
     * stops it at the next check or delay.
     */
    private fun observeMediaProgress() {
        scope.launch {
            while (this.isActive) {
                // This write runs on a Default-dispatcher thread, not the main thread, and goes
                // through setOrPostValue like every other write in this class.
                stateRegistry.progressState.setOrPostValue(mediaPlayer.currentPosition)
                stateRegistry.durationState.setOrPostValue(mediaPlayer.duration)
                delay(500L)
            }
        }
    }

    private fun observeVideoSize() {
        eventRegistry.onVideoSizeChangedEvent.observe(PLVSugarUtil.Consumer { video ->
            onVideoSize(video)
        })
    }

    private fun onVideoSize(video: PLVMediaPlayerOnVideoSizeChangedEvent?) {
        video ?: return
        // The rectangle is anchored at the origin, so a 1280x720 event yields Rect(0, 0, 1280,
        // 720), whose width() and height() equal the video size.
        stateRegistry.videoSize.setOrPostValue(Rect(0, 0, video.width, video.height))
    }

    private fun onVideoError(error: PLVMediaPlayerOnErrorEvent?) {
        error ?: return
        // An error also forces the playing flag to PAUSING, so observers of either value see
        // playback as stopped.
        stateRegistry.playingState.setOrPostValue(PLVMediaPlayerPlayingState.PAUSING)
        stateRegistry.playerState.setOrPostValue(PLVMediaPlayerState.STATE_ERROR)
    }

    private fun onVideoCompleted(completed: PLVMediaPlayerOnCompletedEvent?) {
        completed ?: return
        // Completion is handled like an error except for the final state, leaving the playing flag
        // at PAUSING.
        stateRegistry.playingState.setOrPostValue(PLVMediaPlayerPlayingState.PAUSING)
        stateRegistry.playerState.setOrPostValue(PLVMediaPlayerState.STATE_COMPLETED)
    }

    private fun onVideoInfo(info: PLVMediaPlayerOnInfoEvent?) {
        info ?: return
        // 3: video rendering start, 10002: audio rendering start
        if (info.what == 3 || info.what == 10002) {
            stateRegistry.playingState.setOrPostValue(PLVMediaPlayerPlayingState.PLAYING)
            stateRegistry.playerState.setOrPostValue(PLVMediaPlayerState.STATE_PLAYING)
        }
        // 701: buffering start
        if (info.what == 701) {
            // Any info code other than the four checked here is ignored.
            stateRegistry.isBuffering.setOrPostValue(true)
        }
        // 702: buffering end
        if (info.what == 702) {
            stateRegistry.isBuffering.setOrPostValue(false)
        }
    }

    private fun onVideoPrepared(prepared: PLVMediaPlayerOnPreparedEvent?) {
        prepared ?: return
        // Only the overall state moves; the playing flag stays as it was until a rendering-start
        // info event or start sets it.
        stateRegistry.playerState.setOrPostValue(PLVMediaPlayerState.STATE_PREPARED)
    }

    /**
     * State is reset before the scope is cancelled. After cancellation, progressState and
     * durationState stop updating.
     */
    override fun destroy() {
        stateRegistry.playingState.setOrPostValue(PLVMediaPlayerPlayingState.PAUSING)
        stateRegistry.playerState.setOrPostValue(PLVMediaPlayerState.STATE_IDLE)
        stateRegistry.isBuffering.setOrPostValue(false)
        scope.cancel("destroy")
    }

    /**
     * Returns the same registry instance passed to the constructor, so callers observe the values
     * this class writes.
     */
    override fun getEventListenerRegistry(): IPLVMediaPlayerEventListenerRegistry = eventRegistry

    override fun getStateListenerRegistry(): IPLVMediaPlayerStateListenerRegistry = stateRegistry

    override fun getTrackInfo(): List<PLVMediaTrackInfo> {
        return emptyList()
    }

    override fun identifier(): String {
        return "PLVMediaPlayerCoreIjkImpl"
    }

    /**
     * Only the registry changes here; mediaPlayer is not called.
     */
    override fun pause() {
        stateRegistry.playingState.setOrPostValue(PLVMediaPlayerPlayingState.PAUSING)
        stateRegistry.playerState.setOrPostValue(PLVMediaPlayerState.STATE_PAUSED)
    }

    override fun screenShot(): Bitmap? {
        return null
    }

    override fun seek(position: Long) {

    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        stateRegistry.aspectRatio.setOrPostValue(aspectRatio)
    }

    override fun setDataSource(dataSource: PLVMediaDataSource) {
        // The data source is not stored. The state moves to PREPARING, and STATE_PREPARED follows
        // only when an onPrepared event arrives.
        stateRegistry.playerState.setOrPostValue(PLVMediaPlayerState.STATE_PREPARING)
    }

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {

    }

    override fun setLoopCount(loopCount: Int) {

    }

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {

    }

    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
    }

    override fun setSpeed(speed: Float) {
        // The value is stored as given, with no range check.
        stateRegistry.speed.setOrPostValue(speed)
    }

    override fun setVolume(volume: Int) {
        // The value is stored as given, with no range check.
        stateRegistry.volume.setOrPostValue(volume)
    }

    override fun start() {
        // The state is set immediately, before any rendering-start info event. When that event
        // comes, onVideoInfo writes the same two values again.
        stateRegistry.playingState.setOrPostValue(PLVMediaPlayerPlayingState.PLAYING)
        stateRegistry.playerState.setOrPostValue(PLVMediaPlayerState.STATE_PLAYING)
    }

    override fun getCurrentPosition(): Long {
        return 0
    }

    override fun getStartTraceContent(): String? {
        return null
    }

    override fun getTrafficStatisticByteCount(): Long {
        return 0
    }
}
