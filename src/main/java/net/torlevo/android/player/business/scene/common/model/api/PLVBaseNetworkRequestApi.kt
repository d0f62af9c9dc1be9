/*
 * Lazily creates a Retrofit client against a placeholder base URL with the shared user-agent HTTP
 * client. It is built once, on the first read of baseNetworkRequest.
 */
package net.torlevo.android.player.business.scene.common.model.api

import com.pelrinex.foundationsdk.net.PLVRetrofitHelper

/**
 * 基础网络请求API，仅用于做配置的
 */
private val baseNetworkRequestLazy = lazy {
    PLVRetrofitHelper.createApi(
        PLVBaseNetworkRequestApi::class.java,
        "https://example.com/",
        PLVRetrofitHelper.userAgentOkHttpClient()
    )
}

val baseNetworkRequest: PLVBaseNetworkRequestApi
    get() = baseNetworkRequestLazy.value
