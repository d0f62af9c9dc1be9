/*
 * Declares the signed form POST that requests a video token for a given app, user, video and
 * viewer, returning the parsed result object.
 */
package net.torlevo.android.player.business.scene.common.model.api

import com.pelrinex.foundationsdk.net.security.RequestSignature
import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoTokenRequestResultVO
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Tag

/**
 * Each call carries its own signature handler as a request tag. Null fields are omitted from the
 * form, while ts is always sent.
 */
internal interface PLVHlsVideoccApi {
    /**
     *   名称：获取视频Token接口
     *   地址：/service/v1/token
     *   请求方式：POST
     */
    @RequestSignature
    @POST("service/v1/token")
    @FormUrlEncoded
    suspend fun getToken(
        @Tag requestSignatureHandler: RequestSignatureHandler,
        @Field("appId") appId: String?, //应用id
        @Field("userId") userId: String?, //点播用户ID
        @Field("videoId") videoId: String?, //点播视频ID
        @Field("viewerId") viewerId: String?, //观看者id
        @Field("viewerName") viewerName: String?, //观看者名称
        @Field("extraParams") extraParams: String?, //透传参数
        @Field("ts") timestamp: Long, //时间戳
    ): PLVVodVideoTokenRequestResultVO
}
