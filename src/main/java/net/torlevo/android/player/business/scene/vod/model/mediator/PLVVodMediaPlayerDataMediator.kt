/*
 * Holds the current VOD playback state (the resource, video JSON, token, play id, data source and
 * routes) along with optional callbacks set by the caller. It uses that state to build base Elog
 * statistics and QoS event records. It also passes through the live data and events from the
 * business listener registry. The registries and callbacks start as null, so the record builders
 * and getters fall back to defaults or null until the caller assigns them.
 */
package net.torlevo.android.player.business.scene.vod.model.mediator

import com.pelrinex.foundationsdk.component.event.asMutable
import com.pelrinex.foundationsdk.component.livedata.PLVLiveDataExt.asMutable
import com.pelrinex.foundationsdk.utils.PLVGsonUtil

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVQosEventVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodElogStatisticsData
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionStorage
import net.torlevo.android.player.core.api.vo.PLVVodMediaDataSource

/**
 * Description：点播播放器数据中转站
 *
 */
class PLVVodMediaPlayerDataMediator {
    /**
     * All three registries are null until the caller sets them. Every getter below returns null
     * while businessListenerRegistry is unset, and the Elog bitrate index then falls back to 0.
     */
    var businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry? = null
    var stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry? = null
    var eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry? = null

    // 视频配置信息
    var currentMediaResource: PLVVodMediaResource? = null
    var currentVideoJson: PLVVodVideoJsonVO? = null
    internal var currentVideoToken: PLVVodVideoTokenVO? = null
    /**
     * Becomes playId in both the Elog and QoS records. In the QoS record, a null value is sent as
     * "".
     */
    var currentPlayId: String? = null

    // 播放路由
    var currentDataSource: PLVVodMediaDataSource? = null
    /**
     * The url of this data source becomes traceSrc in the QoS record, or "" when it is null.
     */
    var currentMediaRoute: PLVMediaRoute? = null
    var currentSupportMediaBitRates: List<PLVMediaBitRate>? = null
    var currentSupportMediaRoutes: List<PLVMediaRoute>? = null

    // 业务相关的回调
    // 流量
    var getTrafficByteCount: (() -> Long)? = null

    // 字幕 / 音轨
    var getMediaTrackInfo: (() -> List<PLVMediaTrackInfo>)? = null

    // Trace
    var getStartTraceContent: (() -> String)? = null

    // PlayerOptions
    var getPlayerOptions: (() -> PLVMediaPlayerOptionStorage?)? = null

    /**
     * 是否开启自动回复播放模式
     */
    var isAutoContinueEnable: () -> Boolean = { false }

    /**
     * Turns each stored option value into a map with its category type, option key and value, then
     * serializes the whole list to JSON with PLVGsonUtil.
     */
    private fun playerOptionsToJson(storage: PLVMediaPlayerOptionStorage): String {
        val options = storage.getValues().map {
            mapOf(
                "type" to it.option.category.type,
                "name" to it.option.key,
                "value" to it.value
            )
        }
        return PLVGsonUtil.toJson(options)
    }

    /**
     * 创建一个基础的返回Elog数据 后续请自行补充具体数据
     */
    fun createBasicElogStatisticsData(): PLVVodElogStatisticsData {
        // The first argument is the current bitrate index. It is 0 if the registry, the live data
        // or its value is null. userId2 is set only when the authentication is a
        // PLVVodMainAccountAuthentication; any other kind gives null.
        return PLVVodElogStatisticsData(
            getCurrentMediaBitRateLiveData()?.value?.index ?: 0,
            currentMediaResource?.videoId,
            null,
            null,
            userId2 = (currentMediaResource?.authentication as? PLVVodMainAccountAuthentication)?.userId,
            playId = currentPlayId,
            viewerName = currentMediaResource?.viewerParam?.viewerName,
            viewerId = currentMediaResource?.viewerParam?.viewerId
        ).apply {
            // information and exception start empty for callers to fill in. playerParam stays null
            // if getPlayerOptions is unset or returns null.
            logFile.apply {
                information = ""
                exception = ""
                playerParam = getPlayerOptions?.invoke()?.let { options ->
                    playerOptionsToJson(options)
                }
            }
        }
    }

    /**
     * 创建一个基础的返回Qos数据 后续请自行补充具体数据
     */
    fun createBasicQosEvent(): PLVQosEventVO {
        // Every string field falls back to "" when its source is null, so none of these fields is
        // null. sessionId is always "" and version is a fixed string.
        return PLVQosEventVO(
            playId = currentPlayId ?: "",
            productId = (currentMediaResource?.authentication as? PLVVodMainAccountAuthentication)?.userId ?: "",
            vid = currentMediaResource?.videoId ?: "",
            sessionId = "",
            traceSrc = currentDataSource?.url ?: "",
            viewerId = currentMediaResource?.viewerParam?.viewerId ?: "",
            version = "torlevo-android-media-player-sdk2.0.1-20231207"
        )
    }

    // region 处理内部播放器抛出的需要自定义的事件
    fun getCurrentMediaBitRateLiveData() = businessListenerRegistry
        ?.getCurrentMediaBitRate()
        ?.asMutable()

    /**
     * Like every getter in this region, this returns the registry's object through asMutable, or
     * null when no business registry is set.
     */
    fun getCurrentMediaOutputMode() = businessListenerRegistry
        ?.getCurrentMediaOutputMode()
        ?.asMutable()

    fun getCurrentMediaRouteLiveData() = businessListenerRegistry
        ?.getCurrentMediaRoute()
        ?.asMutable()

    fun getMediaResourceLiveData() = businessListenerRegistry
        ?.getCurrentMediaResource()
        ?.asMutable()

    fun getOnBusinessErrorEvent() = businessListenerRegistry
        ?.getOnBusinessErrorEvent()
        ?.asMutable()

    fun getSupportMediaBitRatesLiveData() = businessListenerRegistry
        ?.getSupportMediaBitRates()
        ?.asMutable()

    fun getSupportMediaOutputMode() = businessListenerRegistry
        ?.getSupportMediaOutputModes()
        ?.asMutable()

    fun getSupportMediaRoutesLiveData() = businessListenerRegistry
        ?.getSupportMediaRoutes()
        ?.asMutable()

    fun getVideoJsonLiveData() = businessListenerRegistry
        ?.getVodVideoJson()
        ?.asMutable()
    // endregion

}
