/*
 * Gives the view model a coroutine scope that runs on the Default dispatcher under a supervisor
 * job, so one failing child does not cancel its siblings or the scope. Uncaught exceptions from
 * its coroutines are logged. Business exceptions are also posted to the mediator's error event and
 * handed to the exception logger. onCleared cancels the whole scope, ending all running children.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.coroutine

import com.pelrinex.foundationsdk.component.di.IPLVLifecycleAwareDependComponent
import com.pelrinex.foundationsdk.log.PLVCommonLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.error.PLVVodMediaPlayerExceptionLogger

/**
 * 作用域：所属的ViewModel的生命周期。
 */
internal class PLVVodMediaPlayerCoroutineScope(
    mediator: PLVVodMediaPlayerDataMediator,
    exceptionLogger: PLVVodMediaPlayerExceptionLogger,
) : CoroutineScope, IPLVLifecycleAwareDependComponent {

    companion object {
        private const val TAG = "PLVVodMediaPlayerCoroutineScope"
    }

    /**
     * Built once, so every coroutine launched here shares the same job and handler; the handler
     * receives failures that a launched coroutine does not catch itself.
     */
    private val scopeContext: CoroutineContext =
        Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, exception ->
            PLVCommonLog.e(TAG, "exception in MediaPlayerCoroutineScope: ${exception.message}")
            PLVCommonLog.exception(exception)
            // Other exception types are only logged; the post is skipped when onBusinessErrorEvent
            // is null.
            if (exception is PLVMediaPlayerBusinessException) {
                mediator.onBusinessErrorEvent?.post(exception.error)
                exceptionLogger.onBusinessException(exception)
            }
        }

    override val coroutineContext: CoroutineContext
        get() = scopeContext

    override fun onCleared() {
        // After this, anything launched on the scope is cancelled at once.
        cancel("scope already destroyed")
    }
}
