/*
 * Gives the video-on-demand player one place to reach its data. Video metadata, tokens, view logs,
 * QoS events, elogs and PDX bytes go to the network source, and saved playback positions go to the
 * local source. Each method is a suspend call that hands straight off to one source, except
 * sendElog, which also writes the log to the local elog store. The three sources are passed in at
 * construction and kept for the life of the instance.
 */
package net.torlevo.android.player.business.scene.vod.model

import com.pelrinex.foundationsdk.utils.PLVGsonUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVQosEventVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodViewLogVO
import net.torlevo.android.player.business.scene.common.model.datasource.PLVElogLocalDataSource
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.datasource.PLVVodMediaLocalDataSource
import net.torlevo.android.player.business.scene.vod.model.datasource.PLVVodMediaNetworkDataSource
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodElogStatisticsData
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO

internal class PLVVodMediaPlayerRepo(
    private val networkDataSource: PLVVodMediaNetworkDataSource,
    private val localDataSource: PLVVodMediaLocalDataSource,
    private val elogLocalDataSource: PLVElogLocalDataSource,
) {
    /**
     * A null result from the network source is returned as is.
     */
    suspend fun getVideoJson(videoId: String): PLVVodVideoJsonVO? {
        return networkDataSource.getVideoJson(videoId)
    }

    /**
     * Lets Java callers see the exception; whatever the network source throws passes through here
     * without being caught.
     */
    @Throws(PLVMediaPlayerBusinessException::class)
    suspend fun getVideoToken(mediaResource: PLVVodMediaResource): PLVVodVideoTokenVO {
        return networkDataSource.getVideoToken(mediaResource)
    }

    suspend fun sendViewLog(viewLogVO: PLVVodViewLogVO) {
        networkDataSource.sendViewLog(viewLogVO)
    }

    suspend fun sendQosEvent(qosEventVO: PLVQosEventVO) {
        networkDataSource.sendQosEvent(qosEventVO)
    }

    // Stores the log locally and uploads it concurrently; returns the upload job.
    suspend fun sendElog(elogData: PLVVodElogStatisticsData): Job = coroutineScope {
        // coroutineScope does not return until both launches have finished. If either one throws,
        // the other is cancelled and the exception is rethrown from sendElog.
        launch {
            // The local copy is the data serialized to a JSON string by PLVGsonUtil.
            elogLocalDataSource.saveElog(PLVGsonUtil.toJson(elogData))
        }
        launch {
            networkDataSource.sendElog(elogData)
        }
    }

    suspend fun deletePlayProgress(mediaResource: PLVVodMediaResource) {
        localDataSource.deletePlayProgress(mediaResource)
    }

    suspend fun updatePlayProgress(mediaResource: PLVVodMediaResource, progress: Long) {
        localDataSource.updatePlayProgress(mediaResource, progress)
    }

    suspend fun getPlayProgress(mediaResource: PLVVodMediaResource): Long {
        return localDataSource.getPlayProgress(mediaResource)
    }

    suspend fun getPdxBytes(url: String): ByteArray? {
        return networkDataSource.getPdxBytes(url)
    }
}
