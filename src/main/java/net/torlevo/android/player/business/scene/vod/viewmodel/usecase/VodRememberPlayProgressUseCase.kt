/*
 * Remembers how far a VOD resource has been played. start() runs a one-second timer that samples
 * the playing state, progress and duration from the mediator's state registry, but only while
 * auto-continue is enabled and the player is PLAYING. Each sample is passed to a coroutine on the
 * IO dispatcher, which either stores the position in the repo or deletes it. stop() cancels the
 * timer, and getLastPlayProgress reads the stored position back from the repo.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import com.pelrinex.foundationsdk.utils.PLVTimeUnit
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState

internal class VodRememberPlayProgressUseCase(
    private val coroutineScope: PLVVodMediaPlayerCoroutineScope,
    private val repo: PLVVodMediaPlayerRepo,
    private val mediator: PLVVodMediaPlayerDataMediator
) {

    private var timer: Timer? = null

    /**
     * With a 60000 ms duration, positions from 3000 to 57000 are saved, while 2000 or 58000 delete
     * the entry; when the duration is under 6000 ms the range is empty, so the entry is always
     * deleted.
     */
    private fun updateCurrentPosition(mediaResource: PLVVodMediaResource, position: Long, duration: Long) {
        coroutineScope.launch(Dispatchers.IO) {
            // Progress within 3 seconds of the start or the end is not remembered
            if (position >= PLVTimeUnit.seconds(3).toMillis() && position <= duration - PLVTimeUnit.seconds(3).toMillis()) {
                repo.updatePlayProgress(mediaResource, position)
            } else {
                repo.deletePlayProgress(mediaResource)
            }
        }
    }

    suspend fun getLastPlayProgress(mediaResource: PLVVodMediaResource): Long {
        return repo.getPlayProgress(mediaResource)
    }

    fun start() {
        // Cancelling first keeps a repeated start() from leaving an earlier timer running
        // alongside the new one.
        stop()
        timer = Timer("timer-plv-vod-remember-play-progress").apply {
            // The timer fires at once and then every 1000 ms on its own thread, so the repo work
            // is pushed onto a coroutine rather than done here.
            scheduleAtFixedRate(
                object : TimerTask() {
                    override fun run() {
                        if (mediator.isAutoContinueEnable()) {
                            val playing = mediator.stateListenerRegistry?.playingState?.value == PLVMediaPlayerPlayingState.PLAYING
                            if (playing) {
                                // The -1 fallback for a missing registry or value is rejected by
                                // the non-negative check below.
                                val progress = mediator.stateListenerRegistry?.progressState?.value ?: -1L
                                val duration = mediator.stateListenerRegistry?.durationState?.value ?: -1L
                                if (progress >= 0 && duration >= 0) {
                                    mediator.currentMediaResource?.let { mediaResource ->
                                        updateCurrentPosition(mediaResource, progress, duration)
                                    }
                                }
                            }
                        }
                    }
                },
                0,
                PLVTimeUnit.seconds(1).toMillis()
            )
        }
    }

    fun stop() {
        timer?.apply {
            cancel()
        }
        // Dropping the reference makes a later stop() do nothing.
        timer = null
    }

}
