/*
 * Picks a media player for a resource. The first use of the singleton registers the common and VOD
 * dependency modules. acquireMediaPlayer returns the caller's old player when its class fits the
 * resource kind, and builds a new one otherwise. releaseMediaPlayer destroys a player. Nothing is
 * stored here: callers hold each player between acquire and release.
 */
package net.torlevo.android.player.business

import com.pelrinex.foundationsdk.component.di.PLVDependManager
import net.torlevo.android.player.business.scene.common.di.commonMediaPlayerModule
import net.torlevo.android.player.business.scene.common.model.vo.PLVLivePlaybackMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVLiveStreamMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVUrlMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.url.PLVUrlMediaPlayer
import net.torlevo.android.player.business.scene.vod.di.vodMediaPlayerModule
import net.torlevo.android.player.business.scene.vod.player.PLVVodMediaPlayer

/**
 * @Desc Media Player Pool
 */
object PLVMediaPlayerPool {
    /**
     * Runs once, on the singleton's first use, so the modules are registered before any player is
     * built.
     */
    init {
        PLVDependManager.addModule(commonMediaPlayerModule)
        PLVDependManager.addModule(vodMediaPlayerModule)
    }

    /**
     * Live stream and live playback resources always give false, so no player is reused for them.
     * The when has no else, so it compiles only while these four cases cover every
     * PLVMediaResource.
     */
    private fun isPlayerCompatible(player: IPLVMediaPlayer, mediaResource: PLVMediaResource): Boolean {
        return when (mediaResource) {
            is PLVLiveStreamMediaResource,
            is PLVLivePlaybackMediaResource -> false

            is PLVVodMediaResource -> player is PLVVodMediaPlayer
            is PLVUrlMediaResource -> player is PLVUrlMediaPlayer
        }
    }

    fun acquireMediaPlayer(mediaResource: PLVMediaResource, oldPlayer: IPLVMediaPlayer? = null): IPLVMediaPlayer {
        // For example, a PLVVodMediaPlayer passed with a VOD resource comes back unchanged. Passed
        // with a URL resource, it is not destroyed here, and a new PLVUrlMediaPlayer is returned.
        if (oldPlayer != null && isPlayerCompatible(oldPlayer, mediaResource)) return oldPlayer
        // Live resources throw NotImplementedError even when an old player is given.
        return when (mediaResource) {
            is PLVLiveStreamMediaResource -> throw NotImplementedError("mp not implement")
            is PLVLivePlaybackMediaResource -> throw NotImplementedError("mp not implement")
            is PLVVodMediaResource -> PLVVodMediaPlayer()
            is PLVUrlMediaResource -> PLVUrlMediaPlayer()
        }
    }

    fun releaseMediaPlayer(mediaPlayer: IPLVMediaPlayer) {
        mediaPlayer.destroy()
    }
}
