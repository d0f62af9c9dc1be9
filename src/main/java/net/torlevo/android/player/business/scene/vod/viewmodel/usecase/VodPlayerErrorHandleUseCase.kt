/*
 * Bridges player error events into the VOD coroutine scope. notifyPlayerStart registers one
 * consumer on the mediator's error listener. Each non-null error event is rethrown as a general
 * player business exception inside a launched coroutine, so it surfaces through that scope rather
 * than through the player callback.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent

/**
 * 播放器错误处理
 */
class VodPlayerErrorHandleUseCase(
    private val coroutineScope: PLVVodMediaPlayerCoroutineScope,
    private val mediator: PLVVodMediaPlayerDataMediator,
) {

    private var errorConsumer: PLVSugarUtil.Consumer<PLVMediaPlayerOnErrorEvent>? = null

    /**
     * 通知播放器开始
     */
    fun notifyPlayerStart() {
        // Once a consumer exists, later calls return early, so repeated starts never register a
        // second observer.
        if (this.errorConsumer != null) {
            return
        }
        this.errorConsumer = PLVSugarUtil.Consumer<PLVMediaPlayerOnErrorEvent> { event ->

            event?.let {
                // The throw happens inside launch, so the exception reaches the scope's coroutine
                // handling, not the thread delivering the event.
                coroutineScope.launch {
                    throw PLVMediaPlayerBusinessException(
                        PLVMediaPlayerBusinessError.ERROR_GENERAL_PLAYER_ERROR,
                        "player error what=[${event.what}], extra=[${event.extra}]",
                    )
                }
            }
        }
        mediator.eventListenerRegistry?.onError?.observe(errorConsumer!!)
    }
}
