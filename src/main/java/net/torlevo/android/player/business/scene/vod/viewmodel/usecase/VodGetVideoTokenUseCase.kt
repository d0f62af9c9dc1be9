/*
 * Supplies the video token needed to play the current on-demand resource, keeping one cached token
 * in the mediator. getVideoToken reads the current media resource and video JSON from the
 * mediator. It clears the cache when the video needs no token, reuses a cached token that is valid
 * and usable for the resource, and otherwise fetches one from the repo and stores it. After
 * markTokenUsed drops a disposable token, the next getVideoToken call fetches a new one.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import kotlinx.coroutines.coroutineScope
import net.torlevo.android.player.business.scene.common.model.api.vo.isNeedVideoToken
import net.torlevo.android.player.business.scene.common.model.api.vo.canUseTo
import net.torlevo.android.player.business.scene.common.model.api.vo.isValid
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO

/**
 * 获取视频Token
 *
 * @property repo 点播播放器仓库层
 * @property mediator 点播数据中介者
 */
class VodGetVideoTokenUseCase(
    private val repo: PLVVodMediaPlayerRepo,
    private val mediator: PLVVodMediaPlayerDataMediator
) {

    /**
     * The result is always read back from the mediator after any update. It throws
     * PLVMediaPlayerBusinessException with ERROR_GET_VIDEO_TOKEN when the media resource, the
     * video JSON or the fetched token is null.
     */
    suspend fun getVideoToken(): PLVVodVideoTokenVO? = coroutineScope {
        val mediaResource = mediator.getCurrentMediaResource()
            ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_TOKEN,
                "getVideoToken require media resource, but current media resource is null"
            )
        val videoJson = mediator.getCurrentVideoJson()
            ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_TOKEN,
                "getVideoToken require video json, but current video json is null"
            )
        // 视频无需Token时，清空本地缓存的Token
        if (!videoJson.isNeedVideoToken()) {
            mediator.setCurrentVideoToken(null)
            return@coroutineScope mediator.getCurrentVideoToken()
        }
        // Token有效且可用于当前资源时，直接使用本地缓存
        if (mediator.getCurrentVideoToken()?.tokenData
                ?.isValid() == true && mediator.getCurrentVideoToken()?.tokenData
                ?.canUseTo(mediaResource) == true
        ) {
            return@coroutineScope mediator.getCurrentVideoToken()
        }
        // Reached when no token is cached, the cached one is no longer valid, or it cannot be used
        // for this resource.
        val videoToken = repo.getVideoToken(mediaResource)
            ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_TOKEN,
                "getVideoToken, video token is null"
            )
        mediator.setCurrentVideoToken(videoToken)
        return@coroutineScope mediator.getCurrentVideoToken()
    }

    /**
     * 标记当前视频Token已使用，如果Token是一次性的，从本地缓存中移除
     */
    fun markTokenUsed() {
        // Tokens that are not disposable stay cached, so later getVideoToken calls can reuse them
        // while they remain valid.
        if (mediator.getCurrentVideoToken()?.tokenData?.disposable == true) {
            mediator.setCurrentVideoToken(null)
        }
    }
}
