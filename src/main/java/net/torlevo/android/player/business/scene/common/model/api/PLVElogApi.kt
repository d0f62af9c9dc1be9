/*
 * Declares the Retrofit call that posts a form-encoded VOD error log. The log is signed with MD5
 * through a per-call handler attached as a request tag.
 */
package net.torlevo.android.player.business.scene.common.model.api

import com.pelrinex.foundationsdk.net.security.AntiRepeatRequest
import com.pelrinex.foundationsdk.net.security.RequestSignature
import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import com.pelrinex.foundationsdk.net.security.SignExclude
import com.pelrinex.foundationsdk.net.security.SignMethod
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Tag

/**
 * Retrofit leaves null header or field values out of the request. The log field is excluded from
 * the signature. ltype takes ELOG_LTYPE_ANDROID_VOD (2) or ELOG_LTYPE_ANDROID_LIVE (52). The path
 * is relative, so it resolves against the base URL in apiElogTorlevoNet.
 */
internal interface PLVElogApi {

    /**
     *   名称：发送点播elog
     *   地址：/v4/vod/save-elog
     *   请求方式：POST
     */
    @AntiRepeatRequest
    @RequestSignature(signMethod = SignMethod.MD5, appendSignatureMethod = false)
    @POST("v4/vod/save-elog")
    @FormUrlEncoded
    suspend fun sendVodElog(
        @Tag requestSignatureHandler: RequestSignatureHandler,     //请求签名处理器
        @Header("Sdk-Version") sdkVersion: String?,                //SDK版本号
        @Field("userId") userId: String?, //用户id
        @SignExclude @Field("log") log: String?, //要上报的错误日志
        @Field("ltype") ltype: Int, //日志类型
        @Field("timestamp") timestamp: Long //时间戳
    ): ResponseBody

}
