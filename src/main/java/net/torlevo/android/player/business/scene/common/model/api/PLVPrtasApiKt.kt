/*
 * Lazily creates the single analytics client for prtas.videocc.net on the first read of
 * apiPrtasVideoccNet and reuses it afterwards.
 */
@file:JvmName("PLVPrtasApiKt")

package net.torlevo.android.player.business.scene.common.model.api

import com.pelrinex.foundationsdk.net.PLVRetrofitHelper

/**
 * 对应api.host
 */
internal const val HOST_NAME_PRTAS_VIDEOCC_NET = "prtas.videocc.net"

/**
 * The base URL ends in a slash, as Retrofit requires.
 */
private val prtasApiLazy = lazy {
    PLVRetrofitHelper.createApi(
        PLVPrtasApi::class.java,
        "https://$HOST_NAME_PRTAS_VIDEOCC_NET/",
        PLVRetrofitHelper.userAgentOkHttpClient()
    )
}

/**
 * 分析端接口
 */
internal val apiPrtasVideoccNet: PLVPrtasApi
    get() = prtasApiLazy.value
