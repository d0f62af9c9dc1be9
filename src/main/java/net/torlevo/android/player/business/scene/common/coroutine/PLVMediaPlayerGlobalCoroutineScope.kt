/*
 * Supplies one process-wide coroutine scope that runs on the default dispatcher. Its children fail
 * independently of each other, and uncaught errors are logged rather than rethrown.
 */
package net.torlevo.android.player.business.scene.common.coroutine

import com.pelrinex.foundationsdk.log.PLVCommonLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 全局 [CoroutineScope]，子任务的异常只记录日志，不影响其他任务
 */
internal object PLVMediaPlayerGlobalCoroutineScope : CoroutineScope {

    private val TAG = "PLVMediaPlayerGlobalCoroutineScope"

    /**
     * SupervisorJob keeps one child's failure from cancelling the scope or its siblings. The
     * handler only sees exceptions from launch, not from async.
     */
    private val scopeContext = Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, ex ->
        PLVCommonLog.e(TAG, "exception in GlobalCoroutineScope: ${ex.message}")
        PLVCommonLog.exception(ex)
    }

    /**
     * Returns the same context on every read, so all launches share one job.
     */
    override val coroutineContext: CoroutineContext
        get() = scopeContext


}
