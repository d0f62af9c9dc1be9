/*
 * Lazily builds the single hls.videocc.net token client on the first read of apiHlsVideoccNet,
 * using the shared user-agent client.
 */
@file:JvmName("PLVHlsVideoccApiKt")

package net.torlevo.android.player.business.scene.common.model.api

import com.pelrinex.foundationsdk.net.PLVRetrofitHelper

/**
 * 对应api.host
 */
internal const val HOST_NAME_HLS_VIDEOCC_NET = "hls.videocc.net"

private val hlsVideoccApiLazy = lazy {
    PLVRetrofitHelper.createApi(
        PLVHlsVideoccApi::class.java,
        "https://$HOST_NAME_HLS_VIDEOCC_NET/",
        PLVRetrofitHelper.userAgentOkHttpClient()
    )
}

/**
 * Every read returns the same instance.
 */
internal val apiHlsVideoccNet: PLVHlsVideoccApi
    get() = hlsVideoccApiLazy.value
