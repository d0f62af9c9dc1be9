/*
 * Fetches VOD playback inputs over HTTP (pdx bytes and decrypted video JSON), gets a video token
 * from a listener that the host registers, and posts playback statistics (elog, QoS events and
 * view logs). The two fetch methods turn any failure into a PLVMediaPlayerBusinessException
 * carrying its own error code through getOrThrow. The token request suspends until the listener's
 * callback resumes it. The mediator is the only shared state, and it is used only to reach that
 * listener registry. Of the three reporting methods, only sendElog retries.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource

import android.util.Base64

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.pelrinex.foundationsdk.component.exts.encodeToBase64
import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import com.pelrinex.foundationsdk.utils.PLVGsonUtil
import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import com.pelrinex.foundationsdk.utils.PLVTimeUnit
import com.pelrinex.foundationsdk.utils.PLVUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import net.torlevo.android.player.business.library.getOrThrow
import net.torlevo.android.player.business.scene.common.coroutine.StringBuilderFactory
import net.torlevo.android.player.business.scene.common.model.api.apiElogTorlevoNet
import net.torlevo.android.player.business.scene.common.model.api.apiPlayerTorlevoNet
import net.torlevo.android.player.business.scene.common.model.api.apiPrtasVideoccNet
import net.torlevo.android.player.business.scene.common.model.api.baseNetworkRequest
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVQosEventVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodViewLogVO
import net.torlevo.android.player.business.scene.common.model.api.vo.decrypt
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodElogStatisticsData
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO

import okhttp3.ResponseBody

/**
 * VOD 媒体播放数据 - 网络数据仓库
 * 通过 HTTP API 请求数据的功能
 */
class PLVVodMediaNetworkDataSource(
    private val mediator: PLVVodMediaPlayerDataMediator,
) {
    /**
     * 获取视频pdx加密字符串
     *
     * @param url 视频pdx文件地址
     * @return Byte数组
     * @throws PLVMediaPlayerBusinessException 获取pdx失败
     */
    suspend fun getPdxBytes(url: String): ByteArray? {
        // The response text is parsed as a JSON object, and its "body" string is Base64-decoded. A
        // null parse result or a missing "body" field returns null instead of throwing. An
        // exception from the request, the parse or the decode is rethrown wrapped as
        // ERROR_GET_VIDEO_PDX.
        return runCatching {
            baseNetworkRequest.get(url).string()
                .let { PLVGsonUtil.fromJson(object : TypeToken<JsonObject>() {}, it) }?.get("body")?.asString
                ?.let { Base64.decode(it, Base64.DEFAULT) }
        }.getOrThrow {
            PLVMediaPlayerBusinessException(PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_PDX, cause = it)
        }
    }

    /**
     * 获取视频JSON
     *
     * @param videoId 视频ID
     * @return 视频JSON对象
     * @throws PLVMediaPlayerBusinessException 获取视频JSON失败
     */
    suspend fun getVideoJson(videoId: String): PLVVodVideoJsonVO? {
        return runCatching {
            // A null response gives null without calling decrypt, and the same videoId is passed
            // on to decrypt the payload.
            apiPlayerTorlevoNet.getVideoJson(videoId)?.decrypt(videoId)
        }.getOrThrow {
            PLVMediaPlayerBusinessException(PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON, cause = it)
        }
    }

    /**
     * 获取视频Token
     *
     * @param mediaResource 媒体资源配置
     * @return 视频Token
     * @throws PLVMediaPlayerBusinessException 获取视频Token失败
     */
    suspend fun getVideoToken(mediaResource: PLVVodMediaResource): PLVVodVideoTokenVO {
        // The call stays suspended until the listener invokes the consumer. The consumer must be
        // invoked exactly once, because resuming a continuation twice throws
        // IllegalStateException.
        return suspendCoroutine<PLVVodVideoTokenVO> { cont ->
            mediator.getBusinessListenerRegistry()?.vodTokenRequestListener?.onRequestToken(
                mediaResource, PLVSugarUtil.Consumer<PLVVodVideoTokenVO> { cont.resume(it) }
            ) ?: run {
                // This is thrown inside the suspendCoroutine block when no registry or no token
                // listener is set, so getVideoToken fails at once instead of waiting.
                throw PLVMediaPlayerBusinessException(
                    PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_TOKEN,
                    "request video token, but listener is null"
                )
            }
        }
    }

    /**
     * The whole elog data object is serialized to JSON as the message. A null userId2 is sent as
     * an empty string, and the salt is the current wall-clock time in milliseconds.
     */
    suspend fun sendElog(elogData: PLVVodElogStatisticsData) {
        // The request sits inside a cold flow so that retry can run it again from scratch.
        flow<ResponseBody> {
            emit(
                apiElogTorlevoNet.sendVodElog(
                    sign = RequestSignatureHandler
                        .constantKey("YOUR_SIGNATURE_KEY"),
                    versionCode = "2.0.1-20231207",
                    userId2 = elogData.userId2 ?: "",
                    message = PLVGsonUtil.toJson(elogData),
                    type = 2,
                    salt = System.currentTimeMillis()
                )
            )
        }.retry(2) {
            // retry(2) allows up to two re-runs, so there are at most three attempts. Each retry
            // waits 10 seconds first, so the worst case adds 20 seconds of delay.
            delay(PLVTimeUnit.seconds(10).toMillis())
            // Returning true retries every exception type. The exception from the third failed
            // attempt propagates to the caller.
            true
        }.collect()
    }

    /**
     * The fields are passed by position, so their order must match the parameter order of
     * sendQosEvent. This call has no retry, and any failure propagates.
     */
    suspend fun sendQosEvent(qosEventVO: PLVQosEventVO) {
        apiPrtasVideoccNet.sendQosEvent(
            qosEventVO.playId,
            qosEventVO.userId,
            qosEventVO.videoId,
            qosEventVO.channelId,
            qosEventVO.time,
            qosEventVO.timeBusiness,
            qosEventVO.timePlayer,
            qosEventVO.error,
            qosEventVO.type,
            qosEventVO.domain,
            qosEventVO.sessionId,
            qosEventVO.param1,
            qosEventVO.param2,
            qosEventVO.param3,
            qosEventVO.param4,
            qosEventVO.param5,
        )
    }

    /**
     * href and the optional text fields are Base64-encoded before sending. A null optional field
     * stays null instead of being encoded.
     */
    suspend fun sendViewLog(viewLogVO: PLVVodViewLogVO) {
        apiPrtasVideoccNet.sendVodViewLog(
            viewLogVO.playId,
            viewLogVO.userId,
            viewLogVO.videoId,
            viewLogVO.flow,
            viewLogVO.playDuration,
            viewLogVO.stayDuration,
            viewLogVO.currentTimestamp,
            viewLogVO.duration,
            viewLogVO.cataid,
            viewLogVO.href.encodeToBase64(),
            viewLogVO.playerName,
            viewLogVO.playerVersion,
            generateViewLogSign(viewLogVO),
            viewLogVO.viewerId?.encodeToBase64(),
            viewLogVO.param1?.encodeToBase64(),
            viewLogVO.param2?.encodeToBase64(),
            viewLogVO.param3?.encodeToBase64(),
            viewLogVO.param4?.encodeToBase64(),
            viewLogVO.param5?.encodeToBase64(),
            viewLogVO.appId,
        )
    }

    /**
     * The signature covers only playId, videoId, flow, playDuration and currentTimestamp. Changing
     * any other field leaves the sign unchanged.
     */
    private fun generateViewLogSign(viewLogVO: PLVVodViewLogVO): String {
        // The values are appended in this fixed order with no separators, so reordering them or
        // adding a field changes the resulting hash.
        val sign = StringBuilderFactory.create("rtas.net")
            .append(viewLogVO.playId)
            .append(viewLogVO.videoId)
            .append(viewLogVO.flow)
            .append(viewLogVO.playDuration)
            .append(viewLogVO.currentTimestamp)
            .toString()
        // The concatenated text is hashed with PLVUtils.MD5, and the result is sent as the sign
        // argument of sendVodViewLog.
        return PLVUtils.MD5(sign)
    }
}
