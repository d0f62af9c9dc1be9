package net.torlevo.android.player.business.scene.common.model.api

import com.pelrinex.foundationsdk.net.PLVRetrofitHelper

/**
 * 对应api.host
 */
internal const val HOST_NAME_PLAYER_TORLEVO_NET = "player.torlevo.net"

/**
 * The player.torlevo.net client is not built until the first read of apiPlayerTorlevoNet.
 */
private val playerApiLazy = lazy {
    PLVRetrofitHelper.createApi(
        PLVPlayerApi::class.java,
        "https://$HOST_NAME_PLAYER_TORLEVO_NET/",
        PLVRetrofitHelper.userAgentOkHttpClient()
    )
}

/**
 * Every read returns the same cached instance.
 */
internal val apiPlayerTorlevoNet: PLVPlayerApi
    get() = playerApiLazy.value
