/*
 * Reports viewing activity for the current VOD playback. A one-second timer counts every tick, and
 * separately counts the ticks in which playback is really playing. Every reportGap ticks it builds
 * a view-log record from the mediator's current resource, video JSON, data source and state
 * registry. The record is sent through the repo on the IO dispatcher. startViewLogTimer cancels
 * any running timer and zeroes both counters before scheduling, so each run's counts start from
 * zero. The counters are updated on the timer thread and read inside the launched coroutine.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import com.pelrinex.foundationsdk.utils.PLVTimeUnit
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodViewLogVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodChildAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState

internal class VodViewLogUseCase(
    private val coroutineScope: PLVVodMediaPlayerCoroutineScope,
    private val repo: PLVVodMediaPlayerRepo,
    private val mediator: PLVVodMediaPlayerDataMediator
) {

    private var timer: Timer? = null
    /**
     * Ticks since the timer started, sent as watchTime.
     */
    private var sendCount: Long = 0
    /**
     * Ticks during which isPlaying held, sent as heatTime.
     */
    private var playingCount: Long = 0

    private val isPlaying: Boolean
        get() {
            if (mediator.currentVideoJson == null || mediator.currentPlayId == null) return false
            // Buffering must be explicitly false; a missing registry or a null value counts as not
            // playing.
            if (mediator.stateListenerRegistry?.isBuffering?.value != false) return false
            return mediator.stateListenerRegistry?.playingState?.value == PLVMediaPlayerPlayingState.PLAYING
        }

    private fun resetCount() {
        sendCount = 0
        playingCount = 0
    }

    private fun sendViewLog() {
        coroutineScope.launch(Dispatchers.IO) {
            // userId is filled only for main-account authentication and appId only for
            // child-account authentication; the other field gets an empty string.
            val vo = PLVVodViewLogVO(
                playId = mediator.currentPlayId!!,
                userId = (mediator.currentMediaResource?.authentication as? PLVVodMainAccountAuthentication)?.userId ?: "",
                vid = mediator.currentMediaResource?.videoId!!,
                terBit = mediator.getTrafficByteCount?.invoke() ?: 0,
                heatTime = playingCount,
                watchTime = sendCount,
                currentTime = (mediator.stateListenerRegistry?.progressState?.value ?: 0).toSeconds(),
                duration = (mediator.stateListenerRegistry?.durationState?.value ?: 0).toSeconds(),
                cataid = mediator.currentVideoJson?.cataid ?: 0,
                videoUrl = mediator.currentDataSource?.url ?: "",
                playerVersion = "torlevo-android-media-player-sdk",
                pluginVersion = "2.0.1-20231207",
                viewerId = mediator.currentMediaResource?.viewerParam?.viewerId,
                viewerName = mediator.currentMediaResource?.viewerParam?.viewerName,
                appId = (mediator.currentMediaResource?.authentication as? PLVVodChildAccountAuthentication)?.appId ?: ""
            )
            repo.sendViewLog(vo)
        }
    }

    fun startViewLogTimer() {
        stopViewLogTimer()
        resetCount()

        timer = Timer("timer-plv-vod-viewlog").apply {
            scheduleAtFixedRate(
                object : TimerTask() {
                    override fun run() {
                        // The first tick runs immediately, so sendCount is 1 after it.
                        sendCount++
                        if (isPlaying) {
                            playingCount++
                        }
                        // Report every reportFreq seconds, 10 by default
                        val reportGap = mediator.currentVideoJson?.reportFreq ?: 10
                        // With reportFreq 10, logs are sent at ticks 10, 20, 30 and so on, each
                        // carrying the cumulative counts.
                        if (sendCount % reportGap == 0L) {
                            sendViewLog()
                        }
                    }
                },
                0,
                PLVTimeUnit.seconds(1).toMillis()
            )
        }
    }

    fun stopViewLogTimer() {
        timer?.apply {
            cancel()
        }
    }

    /**
     * Integer division truncates, so 65432 ms becomes 65 seconds.
     */
    private fun Long.toSeconds(): Long {
        return this / 1000
    }

}
