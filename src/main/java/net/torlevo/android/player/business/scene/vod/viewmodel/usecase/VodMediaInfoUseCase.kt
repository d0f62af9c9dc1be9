/*
 * Turns the current video JSON held by the mediator into what the player and UI need: the list of
 * bitrates, routes and output modes, plus the final playback URL. Call postMediaInfo first, so the
 * mediator holds the supported bitrate and route lists, then currentVideoUrl. It picks the URL
 * builder by output mode and video type, and the builders clamp the chosen bitrate and route
 * indexes to what the JSON offers. The resolved bitrate and route are written back into the
 * mediator's LiveData. Every URL gets a "pid" play id, which is generated once and reused from the
 * mediator.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import com.pelrinex.foundationsdk.component.exts.getString
import com.pelrinex.foundationsdk.component.exts.setQueryParameter
import java.net.URL
import net.torlevo.android.player.business.R
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.getCdnTypeList
import net.torlevo.android.player.business.scene.common.model.api.vo.getVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.isSupportAudioOnlyMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator

/**
 * 媒体信息输出
 */
class VodMediaInfoUseCase(
    private val mediator: PLVVodMediaPlayerDataMediator,
) {

    /**
     * 生成一个新的播放id
     */
    fun generateNewPlayId(): String {
        // The id is the millisecond timestamp, then "X", then a 7-digit random number. For
        // example, timestamp T and random 1234567 give "TX1234567".
        val timestamp = System.currentTimeMillis().toString()
        val randomNumber = (1_000_000..1_999_999).random() // 生成一个范围在 1000000 到 1999999 之间的随机数
        val playId = "${timestamp}X${randomNumber}"

        // The id is stored so that later URLs reuse the same pid instead of creating a new one.
        mediator.currentPlayId = playId
        return playId
    }

    /**
     * 输出播放资源信息
     */
    fun postMediaInfo() {
        // Without video JSON nothing can be derived, so this throws before posting anything.
        val videoJson = mediator.currentVideoJson ?: throw PLVMediaPlayerBusinessException(
            PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
            "postMediaInfo require video json, but current video json is null",
        )
        mediator.mediaResourceLiveData?.postValue(mediator.currentMediaResource)
        mediator.videoJsonLiveData?.postValue(videoJson)

        // These must run before currentVideoUrl, because selectBitRateByIndex and
        // selectRouteByIndex look up the lists stored here and return silently if they are absent.
        postBitRates(videoJson)
        postMediaRoutes(videoJson)
        postOutputModes(videoJson)
    }

    fun currentVideoUrl(): String? {
        val videoJson = mediator.currentVideoJson ?: throw PLVMediaPlayerBusinessException(
            PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
            "currentVideoUrl require video json, but current video json is null",
        )
        // Audio-only is used only when it was requested and the JSON supports it; otherwise it
        // falls back to audio+video. The chosen mode is posted back either way.
        var routeUrl = if (mediator.currentMediaOutputMode?.value == PLVMediaOutputMode.AUDIO_ONLY && videoJson.isSupportAudioOnlyMode()) {
            postMediaOutputMode(PLVMediaOutputMode.AUDIO_ONLY)
            videoJson.aac_link!!.setQueryParameter("pid" to (mediator.currentPlayId ?: generateNewPlayId()))
        } else {
            postMediaOutputMode(PLVMediaOutputMode.AUDIO_VIDEO)
            val videoType = videoJson.getVideoType()
            // FLV uses play_source_url unchanged, so a null source gives a null result, and the
            // pid is skipped through the safe call.
            when (videoType) {
                PLVVodVideoType.FLV -> videoJson.play_source_url
                PLVVodVideoType.MP4 -> buildMp4Url(videoJson)
                PLVVodVideoType.HLS_LIVE,
                PLVVodVideoType.HLS_VOD -> buildHlsUrl(videoJson)
            }?.setQueryParameter(
                "pid" to (mediator.currentPlayId ?: generateNewPlayId())
            )
        }
        return routeUrl
    }

    /**
     * 输出媒体输出模式
     */
    private fun postMediaOutputMode(outputMode: PLVMediaOutputMode) {
        mediator.currentMediaOutputMode?.postValue(outputMode)
    }

    /**
     * 输出支持的线路
     */
    private fun postMediaRoutes(videoJson: PLVVodVideoJsonVO) {
        // The route count depends on the format: FLV has one route, MP4 has two and HLS has one
        // per CDN type, capped at three. An empty CDN list gives no routes.
        val videoType = videoJson.getVideoType()
        val mediaRoutes = when (videoType) {
            PLVVodVideoType.FLV -> listOf(
                PLVMediaRoute(
                    getString(R.string.plv_media_player_route_1),
                    0,
                )
            )

            PLVVodVideoType.MP4 -> listOf(
                PLVMediaRoute(
                    getString(R.string.plv_media_player_route_1),
                    0,
                ),
                PLVMediaRoute(
                    getString(R.string.plv_media_player_route_2),
                    1,
                ),
            )

            PLVVodVideoType.HLS_LIVE,
            PLVVodVideoType.HLS_VOD -> {
                val routeCount = videoJson.getCdnTypeList().size
                buildList {
                    if (routeCount >= 1) add(
                        PLVMediaRoute(getString(R.string.plv_media_player_route_1), 0)
                    )
                    if (routeCount >= 2) add(
                        PLVMediaRoute(getString(R.string.plv_media_player_route_2), 1)
                    )
                    if (routeCount >= 3) add(
                        PLVMediaRoute(getString(R.string.plv_media_player_route_3), 2)
                    )
                }
            }
        }
        // The plain field is what selectRouteByIndex searches; the LiveData only notifies
        // observers.
        mediator.currentSupportMediaRoutes = mediaRoutes
        mediator.supportMediaRoutesLiveData?.postValue(mediaRoutes)
    }

    /**
     * 输出支持的输出模式
     */
    private fun postOutputModes(videoJson: PLVVodVideoJsonVO) {
        val outputModes = mutableListOf(PLVMediaOutputMode.AUDIO_VIDEO)
        if (videoJson.isSupportAudioOnlyMode()) {
            outputModes.add(PLVMediaOutputMode.AUDIO_ONLY)
        }
        mediator.supportMediaOutputMode?.postValue(outputModes)
    }

    /**
     * 输出支持的清晰度
     */
    private fun postBitRates(videoJson: PLVVodVideoJsonVO) {
        val videoType = videoJson.getVideoType()
        // FLV always has one quality. The others use df_num, or 1 when it is missing. For example,
        // df_num=2 gives fluency(0) and high(1), df_num=5 still gives three entries, and df_num=0
        // gives an empty list.
        val logicQualitiesCount = when (videoType) {
            PLVVodVideoType.FLV -> 1
            PLVVodVideoType.MP4,
            PLVVodVideoType.HLS_LIVE,
            PLVVodVideoType.HLS_VOD -> videoJson.df_num ?: 1
        }
        val mediaBitRates = mutableListOf<PLVMediaBitRate>()
        if (logicQualitiesCount >= 1) mediaBitRates.add(
            PLVMediaBitRate(getString(R.string.plv_media_player_bitrate_fluency), 0)
        )
        if (logicQualitiesCount >= 2) mediaBitRates.add(
            PLVMediaBitRate(getString(R.string.plv_media_player_bitrate_high), 1)
        )
        if (logicQualitiesCount >= 3) mediaBitRates.add(
            PLVMediaBitRate(getString(R.string.plv_media_player_bitrate_super), 2)
        )
        mediator.currentSupportMediaBitRates = mediaBitRates
        mediator.supportMediaBitRatesLiveData?.postValue(mediaBitRates)
    }

    /**
     * 获取 MP4 格式 Url
     */
    private fun buildMp4Url(videoJson: PLVVodVideoJsonVO): String? {
        val targetBitRateValue =
            mediator.currentMediaBitRateLiveData?.value ?: PLVMediaBitRate.BITRATE_AUTO
        val targetBitRateIndex = targetBitRateValue.index
        // Any negative index, such as one a bitrate like BITRATE_AUTO may carry, is raised to 0,
        // which means the lowest quality.
        val safeBitRateIndex = targetBitRateIndex.coerceAtLeast(0)
        // The count ignores null entries, but the lookup below indexes the raw list. So if the
        // chosen slot is null, or no entries are non-null (count 0 gives index -1), the exception
        // below is thrown. For example, index 2 with two non-null entries is clamped to 1.
        val currentQualitiesCount = videoJson.mp4?.filterNotNull()?.size ?: 1
        val finalBitRateIndex = safeBitRateIndex.coerceAtMost(currentQualitiesCount - 1)
        val targetBitRateUrl = videoJson.mp4?.getOrNull(finalBitRateIndex)
        if (targetBitRateUrl != null) {
            val realRouteIndex = mediator.currentMediaRoute?.index ?: 0

            // Route 1 maps to the secondary host, and every other index, including 0 and anything
            // larger, maps to the primary host.
            val host = if (realRouteIndex == 0) {
                "primary.vod-cdn.example"
            } else if (realRouteIndex == 1) {
                "secondary.vod-cdn.example"
            } else {
                "primary.vod-cdn.example"
            }

            // Writes the resolved index back so the UI shows the bitrate and route actually used.
            selectBitRateByIndex(finalBitRateIndex)
            selectRouteByIndex(realRouteIndex)

            // URL throws MalformedURLException on an unparsable link. Only the first occurrence of
            // the host text is replaced.
            val urlHost = URL(targetBitRateUrl).host
            return targetBitRateUrl.replaceFirst(urlHost, host)
        } else {
            throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "currentMp4VideoUrl target bitRate $finalBitRateIndex url is null",
            )
        }
    }

    /**
     * 获取 M3U8 格式 Url
     */
    private fun buildHlsUrl(videoJson: PLVVodVideoJsonVO): String? {
        val targetBitRateValue =
            mediator.currentMediaBitRateLiveData?.value ?: PLVMediaBitRate.BITRATE_AUTO
        val targetBitRateIndex = targetBitRateValue.index
        val safeBitRateIndex = targetBitRateIndex.coerceAtLeast(0)
        // This follows the same clamping as buildMp4Url, applied to the hls list.
        val currentQualitiesCount = videoJson.hls?.filterNotNull()?.size ?: 1
        val finalBitRateIndex = safeBitRateIndex.coerceAtMost(currentQualitiesCount - 1)
        val targetBitRateUrl = videoJson.hls?.getOrNull(finalBitRateIndex)
        if (targetBitRateUrl != null) {
            val realRouteIndex = mediator.currentMediaRoute?.index ?: 0
            // The route index selects a CDN type name, which is sent as the "route" query value.
            // An index beyond the list gives an empty string.
            val realRouteValue = videoJson.getCdnTypeList().getOrNull(realRouteIndex) ?: ""

            selectBitRateByIndex(finalBitRateIndex)
            selectRouteByIndex(realRouteIndex)

            // A missing token becomes an empty "token" parameter rather than omitting it.
            val token = mediator.currentVideoToken?.tokenData?.token.orEmpty()
            return targetBitRateUrl.setQueryParameter(
                "route" to realRouteValue,
                "token" to token,
            )
        } else {
            throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "currentM3u8VideoUrl target bitRate $finalBitRateIndex url is null",
            )
        }
    }

    /**
     * 选中清晰度
     */
    private fun selectBitRateByIndex(bitRateIndex: Int) {
        // While the user's choice is auto, the stored selection is left as auto, so the clamped
        // index is used for the URL only.
        if (mediator.currentMediaBitRateLiveData?.value == PLVMediaBitRate.BITRATE_AUTO) {
            // 如果是选择自动
            return
        }
        // This depends on postBitRates having stored the list. An index not in the list changes
        // nothing.
        val mediaBitRates = mediator.currentSupportMediaBitRates ?: return
        val bitRate = mediaBitRates.find { it.index == bitRateIndex } ?: return
        mediator.currentMediaBitRateLiveData?.postValue(bitRate)
    }

    /**
     * 选中线路
     */
    private fun selectRouteByIndex(routeIndex: Int) {
        val mediaRoutes = mediator.currentSupportMediaRoutes ?: return
        val route = mediaRoutes.find { it.index == routeIndex } ?: return
        // Both the LiveData and the plain field are updated. buildMp4Url and buildHlsUrl read the
        // plain field on the next build.
        mediator.currentMediaRouteLiveData?.postValue(route)
        mediator.currentMediaRoute = route
    }
}
