/*
 * Reads, writes and deletes saved playback positions in the shared Room database singleton. Every
 * call finds its row by the resource's video ID and viewer ID, because the entity builds its key
 * from those two values.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource

import net.torlevo.android.player.business.scene.common.model.database.PLVMediaPlayerBusinessDataBase
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.vod.model.datasource.database.entity.PLVVodMediaPlayProgress

internal class PLVVodMediaLocalDataSource {
    suspend fun updatePlayProgress(mediaResource: PLVVodMediaResource, progress: Long) {
        PLVMediaPlayerBusinessDataBase.INSTANCE.vodPlayProgressDao.insertOrUpdate(
            PLVVodMediaPlayProgress(
                videoId = mediaResource.videoId,
                viewerId = mediaResource.viewerParam.viewerId,
                progress = progress
            )
        )
    }

    suspend fun getPlayProgress(mediaResource: PLVVodMediaResource): Long {
        val video = PLVMediaPlayerBusinessDataBase.INSTANCE.vodPlayProgressDao.getProgress(
            mediaResource.videoId,
            mediaResource.viewerParam.viewerId
        )
        // When no row exists for this video and viewer, 0L is returned instead of null.
        return video?.progress ?: 0L
    }

    suspend fun deletePlayProgress(mediaResource: PLVVodMediaResource) {
        // The entity is built only to carry its key. Room deletes by primary key, so the 0L
        // progress does not change which row is removed.
        PLVMediaPlayerBusinessDataBase.INSTANCE.vodPlayProgressDao.delete(
            PLVVodMediaPlayProgress(
                videoId = mediaResource.videoId,
                viewerId = mediaResource.viewerParam.viewerId,
                progress = 0L
            )
        )
    }

}
