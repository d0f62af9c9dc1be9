/*
 * Moves a request's parameters into a shared PLVSecurityRequestContext and rebuilds the OkHttp
 * request from it. There is one handler for query-string GET calls and one for form-encoded POST
 * calls. The calls run in this order: parseMethod picks a handler from the Retrofit method's
 * annotations, then parseRequestParam copies the existing parameters into the context maps, then
 * appendRequestParam adds fields, and finally newRequest writes the maps and extra headers back.
 * Appends overwrite map entries by key, so an added field replaces an original parameter of the
 * same name.
 */
package com.pelrinex.foundationsdk.net.security

import java.lang.reflect.Method

import okhttp3.FormBody
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.Request

import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

sealed class RequestMethodHandler {
    abstract fun parseRequestParam(context: PLVSecurityRequestContext, request: Request)

    abstract fun appendRequestParam(context: PLVSecurityRequestContext, key: String, value: String)

    abstract fun newRequest(context: PLVSecurityRequestContext, request: Request): Request

    object GetHandler : RequestMethodHandler() {

        override fun parseRequestParam(context: PLVSecurityRequestContext, request: Request) {
            // Only one value per name is kept, because queryParameter returns the first value and
            // the map holds one value per key, so "?a=1&a=2" yields a=1. A name with no value, as
            // in "?flag", gives null and is skipped.
            request.url.queryParameterNames.forEach { key ->
                val value = request.url.queryParameter(key)
                if (value != null) {
                    context.urlRequestParamMap[key] = value
                }
            }
        }

        override fun appendRequestParam(context: PLVSecurityRequestContext, key: String, value: String) {
            context.urlRequestParamMap[key] = value
        }

        override fun newRequest(context: PLVSecurityRequestContext, request: Request): Request {
            val builder = request.newBuilder()
            val urlBuilder: HttpUrl.Builder = request.url.newBuilder()
            // The query is cleared first, so the rebuilt URL carries only what is in
            // urlRequestParamMap, in the map's iteration order.
            urlBuilder.encodedQuery(null)
            context.urlRequestParamMap.entries.forEach { entry ->
                urlBuilder.addQueryParameter(entry.key, entry.value)
            }
            // The extra headers are added, not set, so a header name already on the request ends
            // up with both values.
            return builder
                .url(urlBuilder.build())
                .headers(request.headers.newBuilder().addAll(context.securityExtraHeaderMap.toHeaders()).build())
                .build()
        }

    }

    object PostFormHandler : RequestMethodHandler() {

        override fun parseRequestParam(context: PLVSecurityRequestContext, request: Request) {
            val originalBody = request.body
            // Any body that is not a FormBody is rejected with IllegalArgumentException, and that
            // includes a null body.
            if (originalBody !is FormBody) {
                throw IllegalArgumentException("Request $request is not a POST request with form data.")
            }
            for (index in 0 until originalBody.size) {
                context.formRequestParamMap[originalBody.name(index)] = originalBody.value(index)
            }
        }

        override fun appendRequestParam(context: PLVSecurityRequestContext, key: String, value: String) {
            context.formRequestParamMap[key] = value
        }

        override fun newRequest(context: PLVSecurityRequestContext, request: Request): Request {
            val builder = request.newBuilder()
            val urlBuilder: HttpUrl.Builder = request.url.newBuilder()
            // The original query is cleared and rebuilt from urlRequestParamMap, which this
            // handler's own parse and append methods never write to.
            urlBuilder.encodedQuery(null)
            context.urlRequestParamMap.entries.forEach { entry ->
                urlBuilder.addQueryParameter(entry.key, entry.value)
            }
            return builder
                .url(urlBuilder.build())
                .headers(request.headers.newBuilder().addAll(context.securityExtraHeaderMap.toHeaders()).build())
                .method(request.method, FormBody.Builder().let { formBodyBuilder ->
                    context.formRequestParamMap.entries.forEach { entry -> formBodyBuilder.add(entry.key, entry.value) }
                    formBodyBuilder.build()
                })
                .build()
        }

    }

    companion object {
        internal fun parseMethod(method: Method): RequestMethodHandler? {
            // Any other method, such as a POST without FormUrlEncoded, falls through to null, so
            // the caller gets no handler for it.
            if (method.isAnnotationPresent(GET::class.java)) {
                return GetHandler
            }
            if (method.isAnnotationPresent(POST::class.java)
                && method.isAnnotationPresent(FormUrlEncoded::class.java)
            ) {
                return PostFormHandler
            }
            return null
        }
    }

}
