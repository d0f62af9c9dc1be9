package net.torlevo.android.player.business.scene.common.model.api

import com.pelrinex.foundationsdk.net.PLVRetrofitHelper

/**
 * 对应api.host
 */
internal const val HOST_NAME_API_TORLEVO_NET = "api.torlevo.net"

/**
 * The api.torlevo.net client is built once on first access and then reused.
 */
private val torlevoApiLazy = lazy {
    PLVRetrofitHelper.createApi(
        PLVTorlevoApi::class.java,
        "https://$HOST_NAME_API_TORLEVO_NET/",
        PLVRetrofitHelper.userAgentOkHttpClient()
    )
}

/**
 * All callers share this one cached client.
 */
internal val apiApiTorlevoNet: PLVTorlevoApi
    get() = torlevoApiLazy.value
