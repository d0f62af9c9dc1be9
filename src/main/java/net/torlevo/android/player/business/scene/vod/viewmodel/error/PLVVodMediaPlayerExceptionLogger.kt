/*
 * Reports a business exception as an elog record. Each call launches a coroutine on the global
 * scope with the IO dispatcher and builds a basic record from the mediator. It fills in the
 * error's event type and code, the message, the stack trace and the system log, then sends the
 * record through the repository. Because the work runs on a different scope, cancelling the
 * caller's scope does not stop it.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.error

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.library.readSystemLog
import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator

class PLVVodMediaPlayerExceptionLogger internal constructor(
    private val globalScope: PLVMediaPlayerGlobalCoroutineScope,
    private val mediator: PLVVodMediaPlayerDataMediator,
    private val repo: PLVVodMediaPlayerRepo
) {
    /**
     * Returns immediately; building and sending happen later on the IO dispatcher.
     */
    fun onBusinessException(e: PLVMediaPlayerBusinessException) {
        globalScope.launch(Dispatchers.IO) {
            val elogData =
                mediator.createBasicElogStatisticsData().copy(
                    eventType = e.error.eventType,
                    errorCode = e.error.code
                )
            // A null message is stored as an empty string.
            elogData.logFile.information = e.message.orEmpty()
            elogData.logFile.exception = Log.getStackTraceString(e)
            // Falls back to the failure message when the system log cannot be read
            elogData.logFile.systemLog = runCatching { readSystemLog() }.getOrElse { it.message }

            repo.sendElog(elogData)
        }
    }
}
