/*
 * Holds the elog host and log-type codes, and lazily builds the single elog client on the first
 * read of apiElogTorlevoNet.
 */
@file:JvmName("PLVElogApiKt")

package net.torlevo.android.player.business.scene.common.model.api

import com.pelrinex.foundationsdk.net.PLVRetrofitHelper

/**
 * 对应api.host
 */
internal const val HOST_NAME_ELOG_TORLEVO_NET = "elog.torlevo.net"

/**
 * 点播端ltype
 */
internal const val ELOG_LTYPE_ANDROID_VOD = 2

/**
 * 直播端ltype
 */
internal const val ELOG_LTYPE_ANDROID_LIVE = 52

/**
 * The base URL ends in a slash so that Retrofit can resolve the relative endpoint path.
 */
private val elogApiLazy = lazy {
    PLVRetrofitHelper.createApi(
        PLVElogApi::class.java,
        "https://$HOST_NAME_ELOG_TORLEVO_NET/",
        PLVRetrofitHelper.userAgentOkHttpClient()
    )
}

internal val apiElogTorlevoNet: PLVElogApi
    get() = elogApiLazy.value
