/*
 * Defines the hook that supplies a video token for a media resource, answered asynchronously
 * through a callback that may receive null.
 */
package net.torlevo.android.player.business.scene.common.player.listener.callback

import com.pelrinex.foundationsdk.utils.PLVSugarUtil

import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO

interface IPLVVodMediaTokenRequestListener {

    fun onRequestToken(mediaResource: PLVVodMediaResource, callback: PLVSugarUtil.Consumer<PLVVodVideoTokenVO?>)

}
