/*
 * Exposes ApiService, created lazily once through the base client's getService.
 */
package com.ixlavia.app.data.api

import com.ixlavia.base.BaseRetrofitClient

class RetrofitClient : BaseRetrofitClient() {
    val service: ApiService by lazy { getService(ApiService::class.java) }
}
