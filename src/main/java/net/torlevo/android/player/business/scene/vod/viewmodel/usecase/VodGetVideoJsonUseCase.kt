/*
 * Loads the video json for a media resource and caches it on the shared mediator together with
 * that resource. A repeat request for the same video id returns the cached json. Otherwise the
 * cache is cleared, the new resource is recorded and the repository is queried. A null result
 * becomes a business exception.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import kotlinx.coroutines.coroutineScope
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator

class VodGetVideoJsonUseCase(
    private val repo: PLVVodMediaPlayerRepo,
    private val mediator: PLVVodMediaPlayerDataMediator
) {

    suspend fun getVideoJson(resource: PLVVodMediaResource): PLVVodVideoJsonVO = coroutineScope {
        // Reuse the cached video json when the same video is requested again
        if (resource.videoId == mediator.currentMediaResource?.videoId && mediator.currentVideoJson != null) {
            return@coroutineScope mediator.currentVideoJson!!
        }

        // Cleared before the fetch, so a failed fetch leaves the new resource with no json and the
        // next call for it fetches again.
        mediator.currentVideoJson = null
        mediator.currentMediaResource = resource

        // The thrown exception reaches the scope's handler if the caller does not catch it.
        mediator.currentVideoJson =
            repo.getVideoJson(resource.videoId) ?: throw PLVMediaPlayerBusinessException(
                error = PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                message = "video json is null"
            )
        return@coroutineScope mediator.currentVideoJson!!
    }
}
