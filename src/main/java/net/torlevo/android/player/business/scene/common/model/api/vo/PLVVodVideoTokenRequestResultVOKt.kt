package net.torlevo.android.player.business.scene.common.model.api.vo

import com.pelrinex.foundationsdk.utils.PLVTimeUnit

import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource

/**
 * Two null video ids compare equal here, so this also returns true when neither side has one.
 */
fun PLVVodVideoTokenRequestResultVO.Data.canUseTo(mediaResource: PLVVodMediaResource): Boolean {
    return this.videoId == mediaResource.videoId
}

// The token counts as valid only while it stays unexpired for at least 10 more seconds
fun PLVVodVideoTokenRequestResultVO.Data.isValid(): Boolean {
    // A null token or a null expiry always makes the token invalid.
    return this.token != null && this.expiredTime != null && this.expiredTime > (System.currentTimeMillis() + PLVTimeUnit.seconds(10).toMillis())
}
