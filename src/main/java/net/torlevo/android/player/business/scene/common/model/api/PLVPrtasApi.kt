/*
 * Declares two GET reporting calls on the analytics host: one submits a quality-of-service event,
 * the other a VOD viewing record with traffic and duration figures. Both encode every argument as
 * a query parameter. Retrofit leaves out any parameter whose value is null, so only supplied
 * fields reach the URL.
 */
package net.torlevo.android.player.business.scene.common.model.api

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Paths start with a slash, so they resolve from the host root; with the base URL in
 * apiPrtasVideoccNet this gives the same address as a relative path. sendQosEvent makes all
 * parameters nullable, so a call with only pid and type set sends just those two. In
 * sendVodViewLog the Long counters are always sent, even when zero. sid, param1 to param5 and
 * appId default to null and are dropped unless passed. Neither call returns the response body.
 */
internal interface PLVPrtasApi {

    /**
     *   名称：监控结果提交
     *   地址：/qos
     *   请求方式：GET
     */
    @GET("/qos")
    suspend fun sendQosEvent(
        @Query("pid") playId: String?,                      //播放唯一id,
        @Query("uid") userId: String?,                      //用户id,
        @Query("vid") videoId: String?,                     //视频id
        @Query("cid") channelId: String?,                   //频道id
        @Query("time") time: Long?,                         //当前请求时的时间戳
        @Query("time_business") timeBusiness: Long?,        //业务完成耗时
        @Query("time_player") timePlayer: Long?,            //起播时间
        @Query("error") error: String?,                     //错误
        @Query("type") type: String?,                        //事件类型
        @Query("domain") domain: String?,                   //域名
        @Query("session_id") sessionId: String?,            //会话id
        @Query("param1") param1: String?,                   //业务参数 1
        @Query("param2") param2: String?,                   //业务参数 2
        @Query("param3") param3: String?,                   //业务参数 3
        @Query("param4") param4: String?,                   //业务参数 4
        @Query("param5") param5: String?                    //业务参数 5
    )

    /**
     *   名称：发送点播观看日志
     *   地址：/v2/view
     *   请求方式：GET
     */
    @GET("/v2/view")
    suspend fun sendVodViewLog(
        @Query("pid") playId: String?,                       //播放唯一ID
        @Query("uid") userId: String?,                       //用户ID
        @Query("vid") videoId: String?,                      //视频ID
        @Query("flow") flow: Long,                           //流量消耗
        @Query("pd") playDuration: Long,                     //播放时长
        @Query("sd") stayDuration: Long,                     //停留时长
        @Query("cts") currentTimestamp: Long,                //当前时间戳
        @Query("duration") duration: Long,                   //视频时长
        @Query("cataid") cataid: Long,                       //分类ID
        @Query("href") href: String?,                        //播放来源路径
        @Query("pn") playerName: String?,                    //播放器名称
        @Query("pv") playerVersion: String?,                 //播放器版本号
        @Query("sign") sign: String?,                        //签名
        @Query("sid") viewerId: String? = null,              //观看ID(非必填)
        @Query("param1") param1: String? = null,             //业务ID(非必填)
        @Query("param2") param2: String? = null,             //业务ID(非必填)
        @Query("param3") param3: String? = null,             //业务ID(非必填)
        @Query("param4") param4: String? = null,             //业务ID(非必填)
        @Query("param5") param5: String? = null,             //业务ID(非必填)
        @Query("appId") appId: String? = null                //应用ID
    )
}
