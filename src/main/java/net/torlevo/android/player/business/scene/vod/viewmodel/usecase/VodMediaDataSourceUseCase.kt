/*
 * Builds the media data source and the player option list for a VOD video, then publishes both
 * through LiveData. `setupMediaDataSource` is the entry point: it derives the play URL (and, for
 * VRM-encrypted .pdx videos, downloads the pdx bytes), then builds options from the video JSON,
 * token, resume progress and resolved CDN addresses. Video JSON and token are read from the shared
 * mediator, so they must be set there before setup runs. The generated data source is also stored
 * back on the mediator.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import androidx.lifecycle.MutableLiveData
import com.pelrinex.foundationsdk.utils.PLVDnsUtil
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.getTsCdnList
import net.torlevo.android.player.business.scene.common.model.api.vo.getVideoType
import net.torlevo.android.player.business.scene.common.model.api.vo.isNotAllowHttpDns
import net.torlevo.android.player.business.scene.common.model.api.vo.isNotSupportMediaCodec
import net.torlevo.android.player.business.scene.common.model.api.vo.isVrmEncrypted
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum.Internal.FF_CONST
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum.Internal.HLS_PRIVATE
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum.Internal.IP_ADDR
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum.Internal.IP_ADDR_KEY
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum.Internal.IP_ADDR_SSL
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum.Internal.IP_HOST
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum.Internal.IP_HOST_KEY
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum.Internal.IP_HOST_SSL
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum.Internal.KEY_SEED
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum.Internal.KEY_TOKEN
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum.Internal.USER_AGENT
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum.Internal.VIEWER_ID
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVVodMediaDataSource

internal class VodMediaDataSourceUseCase(
    private val repo: PLVVodMediaPlayerRepo,
    private val mediaInfoUseCase: VodMediaInfoUseCase,
    private val rememberPlayProgressUseCase: VodRememberPlayProgressUseCase,
    private val mediator: PLVVodMediaPlayerDataMediator
) {
    /**
     * The result is the data source built at the end, which is also saved on the mediator as the
     * current one. Missing video JSON or a missing URL ends the call with a business exception
     * before anything is stored.
     */
    private suspend fun generateMediaDataSource(): PLVVodMediaDataSource = coroutineScope {
        val videoJsonVO = mediator.currentVideoJson
            ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "generateMediaDataSource require video json, but current video json is null"
            )
        val videoUrl = mediaInfoUseCase.currentVideoUrl()
            ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON, "video url is null"
            )
        var playUrl = videoUrl
        var videoPdxIdBytes: ByteArray? = null
        // VRM encrypted .pdx videos play from the parent path with the downloaded pdx bytes
        if (videoJsonVO.isVrmEncrypted() && videoUrl.substringBefore("?").endsWith(".pdx")) {
            // The pdx download runs on the IO dispatcher. A null result raises ERROR_GET_VIDEO_PDX
            // rather than playing without the bytes.
            videoPdxIdBytes = withContext(Dispatchers.IO) {
                repo.getPdxBytes(videoUrl)
            } ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_PDX, "video pdx is null"
            )
            playUrl = videoUrl.substringBeforeLast('/')
        }
        PLVVodMediaDataSource(playUrl, videoPdxIdBytes).apply {
            mediator.currentDataSource = this
        }
    }

    suspend fun setupMediaDataSource(
        mediaDataSourceLiveData: MutableLiveData<PLVMediaDataSource>,
        playerOptionLiveData: MutableLiveData<List<PLVMediaPlayerOption>>
    ) {
        // Any business exception from building the data source propagates to the caller, and
        // nothing is posted.
        val mediaDataSource = generateMediaDataSource()
        // Options are posted before the data source. This queues their main-thread delivery first,
        // so they arrive ahead of the source they configure.
        playerOptionLiveData.postValue(generatePlayerOption(mediaDataSource))
        mediaDataSourceLiveData.postValue(mediaDataSource)
    }

    /**
     * Options are appended in a fixed sequence: key and token values, an optional codec override,
     * an optional start position, IP options, then the user agent last.
     */
    private suspend fun generatePlayerOption(dataSource: PLVVodMediaDataSource): List<PLVMediaPlayerOption> {
        val videoJsonVO = mediator.currentVideoJson
            ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "generatePlayerOption require video json, but current video json is null"
            )
        val videoTokenVO = mediator.currentVideoToken
        return mutableListOf<PLVMediaPlayerOption>().apply {
            this += KEY_SEED.value(videoJsonVO.seed_const?.toString())
            this += KEY_TOKEN.value(videoTokenVO?.tokenData?.token)
            this += FF_CONST.value(videoJsonVO.nkv?.toString())
            this += HLS_PRIVATE.value(videoJsonVO.hlsPrivate?.toString())
            this += VIEWER_ID.value(videoTokenVO?.tokenData?.viewerId)
            if (videoJsonVO.isNotSupportMediaCodec()) {
                this += PLVMediaPlayerOptionEnum.USE_MEDIA_CODEC.value("0")
            }
            // A start seek is added only when auto-continue is enabled and a media resource is
            // known. The value is the last saved progress for that resource.
            if (mediator.isAutoContinueEnable() && mediator.currentMediaResource != null) {
                val seekAt =
                    rememberPlayProgressUseCase.getLastPlayProgress(mediator.currentMediaResource!!)
                this += PLVMediaPlayerOptionEnum.SEEK_AT_START.value(seekAt.toString())
            }
            // Contributes nothing unless the video is encrypted M3U8 with HTTP DNS allowed.
            this.addAll(generateIpOptions(videoJsonVO, dataSource))
            // Appends the platform's "http.agent" system property to a fixed SDK prefix.
            val userAgent =
                "torlevo-android-media-player-sdk2.0.1-20231207 " + System.getProperty(
                    "http.agent"
                )
            this += USER_AGENT.value(userAgent)
        }
    }

    private fun generateIpOptions(
        videoJsonVO: PLVVodVideoJsonVO, dataSource: PLVVodMediaDataSource
    ): List<PLVMediaPlayerOption> {
        // Only this case resolves hosts to addresses; every other video type returns no IP
        // options.
        if (videoJsonVO.getVideoType() == PLVVodVideoType.ENCRYPTED_M3U8 && !videoJsonVO.isNotAllowHttpDns()) {
            // Any exception inside the block yields an empty list, so the player gets no IP
            // options rather than an error. Such exceptions include URL parsing, CDN list
            // indexing, DNS lookup, or a blank value.
            return runCatching {
                val host = URL(dataSource.url).host
                val tsCdnList = videoJsonVO.getTsCdnList()
                // With no current route, the index is Int.MAX_VALUE. The lookup below then throws,
                // and the result is an empty list.
                val tsIndex = mediator.currentMediaRoute?.index ?: Int.MAX_VALUE
                val tsHost = tsCdnList[tsIndex]

                val mistakeHost = dataSource.url
                val mistakeHostAddr = PLVDnsUtil.getIP(mistakeHost)
                val tsHostAddr = PLVDnsUtil.getIP(tsHost)
                // All four values must be present and non-blank; otherwise the IP options are
                // dropped as a whole.
                requireNotBlank(mistakeHostAddr, host, tsHostAddr, tsHost)

                mutableListOf<PLVMediaPlayerOption>().apply {
                    // keep origin option
                    this += IP_ADDR.value(tsHostAddr)
                    this += IP_HOST.value(tsHost)
                    // add ssl option
                    this += IP_ADDR_SSL.value((tsHostAddr))
                    this += IP_HOST_SSL.value(tsHost)
                    // add key option
                    this += IP_ADDR_KEY.value(mistakeHostAddr)
                    this += IP_HOST_KEY.value((host))
                }
            }.getOrElse {
                emptyList()
            }
        } else {
            return emptyList()
        }
    }

    // Throws IllegalArgumentException when any value is null or blank
    private fun requireNotBlank(vararg str: String?) {
        // Checks the values in order and stops at the first null or blank one.
        for (s in str) {
            require(!s.isNullOrBlank())
        }
    }
}
