/*
 * Builds Retrofit services on an OkHttp client that adds auth and tenant headers from MMKV to each
 * request, logs it, and applies 15-second connect and read timeouts. getService makes a fresh
 * client and Retrofit on every call and reads the base URL at that moment. Interceptors run in the
 * order added, so the logged requests already carry the headers.
 */
package com.ixlavia.base

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import timber.log.Timber

abstract class BaseRetrofitClient {

    companion object {
        private const val TIME_OUT: Int = 15;
    }

    /**
     * Reading the body with string() consumes it, so the response is rebuilt around the captured
     * text with its original content type. Without that, the caller would find the body already
     * read. A null body stays null.
     */
    private val mLoggingInterceptor = Interceptor { chain ->
        val request = chain.request()
        val startNs = System.nanoTime()
        val response = chain.proceed(chain.request())
        // Nanoseconds to milliseconds: 15,000,000 ns gives 15.0.
        val tookMs = (System.nanoTime() - startNs) / 1000000.0
        val contentType: MediaType? = response.body?.contentType()
        val content: String? = response.body?.string()
        Timber.tag("EeApp").d("request url:${request.url}\ntime:${tookMs}\nbody:$content\n")
        val wrappedBody: ResponseBody? = content?.toResponseBody(contentType)
        response.newBuilder().body(wrappedBody).build()
    }

    private fun getClient(): OkHttpClient {
        val client = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BASIC
            })
            .addInterceptor(mLoggingInterceptor)
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        return client.build()
    }

    fun <S> getService(serviceClass: Class<S>): S {
        val retrofit = Retrofit.Builder()
            .client(getClient())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getApiBaseUrl())
            .build()
        return retrofit.create(serviceClass)
    }

    /**
     * 头部拦截器
     */
    class HeaderInterceptor : Interceptor {
        /**
         * Interceptor的一个实现
         * @param chain Chain
         * @return Response
         * @throws IOException
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()
            builder.addHeader("Authorization", getAuthToken())

            // Headers are read from MMKV on every request, so a login or school switch takes
            // effect on the next call. Token, siteId and schoolId are left out while empty, but
            // TenantId and ApplicationId are always sent and default to "1".
            if (getToken().isNotEmpty()) {
                builder.addHeader("Token", getToken())
            }
            builder.addHeader("TenantId", getTenantId())
            builder.addHeader("ApplicationId", getApplicationId())
            if (getSiteTenantId().isNotEmpty()) {
                builder.addHeader("siteId", getSiteTenantId())
            }
            if (getSchoolId().isNotEmpty()) {
                builder.addHeader("schoolId", getSchoolId())
            }
            return chain.proceed(builder.build())
        }
    }
}
