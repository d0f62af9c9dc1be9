/*
 * Exposes one ChatApiService, created lazily by getService on first access.
 */
package com.ixlavia.im.data.api

import com.ixlavia.base.BaseRetrofitClient

class ChatRetrofitClient : BaseRetrofitClient(){

    val service by lazy { getService(ChatApiService::class.java) }
}
