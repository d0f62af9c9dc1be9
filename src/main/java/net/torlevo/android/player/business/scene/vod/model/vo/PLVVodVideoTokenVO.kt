/*
 * Pairs a server host with the video token request result data, which may be null.
 */
package net.torlevo.android.player.business.scene.vod.model.vo

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoTokenRequestResultVO

internal data class PLVVodVideoTokenVO(
    val serverHost: String,
    val tokenData: PLVVodVideoTokenRequestResultVO.Data?,
)
