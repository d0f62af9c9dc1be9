/*
 * Adapts an IjkMediaPlayer to the IPLVMediaPlayerCore contract. Each setter records its value in
 * configStorage and also pushes it to the live player. setDataSource resets the player and replays
 * everything recorded through applyPlayerConfig before it loads the source, so earlier settings
 * carry over to a new source. The two listener adapters forward player callbacks into the event
 * and state registries, and renderHelper binds the player's output to the stored render view.
 */
package net.torlevo.android.player.core.ijk.impl

import android.graphics.Bitmap
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer
import com.easefun.polyv.mediasdk.player.misc.IjkTrackInfo
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.config.PLVMediaPlayerConfigStorage
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.media.PLVMediaTrackType
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel
import net.torlevo.android.player.core.api.vo.PLVUrlMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVVodMediaDataSource
import net.torlevo.android.player.core.ijk.listener.PLVMediaPlayerIjkEventListenerAdapter
import net.torlevo.android.player.core.ijk.listener.PLVMediaPlayerIjkStateListenerAdapter
import net.torlevo.android.player.core.ijk.option.setupDefaultOption
import net.torlevo.android.player.core.ijk.render.PLVMediaPlayerIjkRenderHelper

/**
 * 定义基于 Ijk 的 MediaPlayerCore 实现
 *
 * 进行媒体播放器核心实现时，需要注意以下方面：
 * 1、对于 MediaPlayerConfig 中存储的播放器配置，需要进行记录，在常规属性修改以及调用 setDataSource 之前，需要对播放器进行配置
 * 2、对于 MediaPlayerCore 中需要记录给到外部的状态值，需要进行记录，并在 destroy 之后进行重置
 * 3、对于播放器实例持有的资源，需要在调用 destroy 方法之后释放
 * 4、对于其他资源如线程，协程实例，或是播放器内部事件监听器，也需要在 destroy 方法中取消
 */
internal class PLVMediaPlayerCoreIjkImpl : IPLVMediaPlayerCore {

    //region 可配置变量

    /**
     * 播放器内部实例
     */
    private val internalPlayer = IjkMediaPlayer()

    /**
     * 播放器配置存储
     */
    private val configStorage = PLVMediaPlayerConfigStorage()

    //endregion 可配置变量


    //region 监听器

    /**
     * 事件监听器集合
     */
    private val eventListeners =
        PLVMediaPlayerEventListenerRegistry()

    /**
     * 状态监听器集合
     */
    private val stateListeners =
        PLVMediaPlayerStateListenerRegistry()

    /**
     * Callers see only the registry interfaces. The concrete registries stay private and are
     * shared with the adapters below.
     */
    override val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry
        get() = eventListeners

    override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry
        get() = stateListeners

    /**
     * 播放器内部事件监听器的适配器，专用于将播放器内部事件转发至 PLV 事件监听器集合，不做其他事情
     */
    internal val eventListenerAdapter =
        PLVMediaPlayerIjkEventListenerAdapter(this, internalPlayer, eventListeners)

    /**
     * 播放器状态监听器的适配器，专用于将播放器内部事件转发至 PLV 状态监听器集合，不做其他事情
     */
    internal val stateListenerAdapter =
        PLVMediaPlayerIjkStateListenerAdapter(internalPlayer, eventListeners, stateListeners)

    //endregion 监听器


    //region 渲染

    /**
     * 播放器渲染助手
     */
    private val renderHelper = PLVMediaPlayerIjkRenderHelper(this, internalPlayer)

    //endregion 渲染

    init {
        // Runs after the property initializers above. It seeds the internal option storage with
        // defaults, which applyPlayerConfig sends to the player on every setDataSource.
        setupDefaultOption(configStorage.internalPlayerOptionStorage)
    }


    //region 方法

    /**
     * 播放器配置
     */
    private fun applyPlayerConfig() {
        (configStorage.internalPlayerOptionStorage + configStorage.externalPlayerOptionStorage).values.forEach {
            // Map plus keeps the right-hand value for a duplicate key, so an external option
            // replaces an internal default with the same key.
            internalPlayer.setOption(it.option.category.index, it.option.key, it.value)
        }
        // Volume is kept on a 0 to 100 scale, clamped, then scaled to the player's 0 to 1 range
        // for both channels. For example, 150 becomes 1.0, -5 becomes 0.0 and 40 becomes 0.4.
        configStorage.volume.coerceAtLeast(0f).coerceAtMost(100f).div(100)
            .let { internalPlayer.setVolume(it, it) }
        internalPlayer.setSpeed(configStorage.speed)
        internalPlayer.setLoopCount(configStorage.loopCount)
        renderHelper.setRenderView(configStorage.renderView)
    }

    override fun destroy() {
        // The view is detached first, so the helper no longer holds a player that is about to be
        // released.
        renderHelper.setRenderView(null)
        internalPlayer.release()
    }

    override fun getCurrentPosition(): Long {
        return internalPlayer.currentPosition
    }

    override fun getStartTraceContent(): String {
        return internalPlayer.mediaPlayerPlayStartTrace.toLogContent()
    }

    override fun getTrackInfo(): List<PLVMediaTrackInfo> {
        // Missing track fields get fallbacks: language becomes "und" and mime becomes the text
        // "null". Width or height becomes 0 when the format is absent or reading the key throws.
        return internalPlayer.getTrackInfo().map {
            PLVMediaTrackInfo(
                trackType = it.mapTrackType(),
                language = it.language ?: "und",
                mimeType = it.format?.getString("mime") ?: "null",
                width = runCatching { it.format?.getInteger("width") }.getOrNull() ?: 0,
                height = runCatching { it.format?.getInteger("height") }.getOrNull() ?: 0,
            )
        }
    }

    override fun getTrafficStatisticByteCount(): Long {
        return internalPlayer.trafficStatisticByteCount
    }

    override fun identifier(): String {
        return "PLVMediaPlayerCoreIjkImpl"
    }

    override fun pause() {
        internalPlayer.pause()
    }

    override fun screenShot(): Bitmap {
        return renderHelper.screenshot()
    }

    override fun seek(position: Long) {
        internalPlayer.seekTo(position)
    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        // Stored so that a render view set later also receives it. A view that is already attached
        // gets it now.
        configStorage.aspectRatio = aspectRatio
        configStorage.renderView?.setVideoAspectRatio(aspectRatio)
    }

    override fun setDataSource(dataSource: PLVMediaDataSource) {
        // Order matters here: reset returns the player to idle, the recorded config is replayed,
        // the source is set, and only then does preparation start.
        internalPlayer.reset()
        applyPlayerConfig()
        when (dataSource) {
            is PLVUrlMediaDataSource -> internalPlayer.setDataSource(
                dataSource.url,
                dataSource.headers
            )
            is PLVVodMediaDataSource -> dataSource.m3u8Data?.let {
                // With m3u8 bytes, the playlist is passed in memory alongside the URL. Without
                // them, the URL and headers path is used, the same as for a URL source.
                internalPlayer.setDataSource(
                    dataSource.url,
                    dataSource.m3u8Data,
                    dataSource.headers
                )
            } ?: internalPlayer.setDataSource(dataSource.url, dataSource.headers)
        }
        // Returns at once. Readiness is reported later through the player's callbacks, which the
        // adapters forward.
        internalPlayer.prepareAsync()
    }

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
        configStorage.logLevel = logLevel
        // Called on the class rather than on this instance, so the level applies to the native
        // library as a whole.
        IjkMediaPlayer.native_setLogLevel(logLevel.value)
    }

    override fun setLoopCount(loopCount: Int) {
        configStorage.loopCount = loopCount
        internalPlayer.setLoopCount(loopCount)
    }

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
        options.forEach {
            // Recorded by option key so it is reapplied after the next reset. A later option with
            // the same key replaces the earlier one.
            configStorage.externalPlayerOptionStorage[it.option] = it
            internalPlayer.setOption(it.option.category.index, it.option.key, it.value)
        }
    }

    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
        configStorage.renderView = renderView
        // The new view takes the current aspect ratio before the helper attaches the player to it.
        // Passing null clears both the stored view and the helper binding.
        renderView?.setVideoAspectRatio(configStorage.aspectRatio)
        renderHelper.setRenderView(renderView)
    }

    override fun setSpeed(speed: Float) {
        configStorage.speed = speed
        internalPlayer.setSpeed(speed)
    }

    override fun setVolume(volume: Int) {
        // The raw value is stored and clamped only on the way to the player. For example, 120 is
        // kept as 120 but applied as 1.0, and applyPlayerConfig clamps it the same way later.
        configStorage.volume = volume.toFloat()
        volume.toFloat().coerceAtLeast(0f).coerceAtMost(100f).div(100)
            .let { internalPlayer.setVolume(it, it) }
    }

    override fun start() {
        internalPlayer.start()
    }

    /**
     * 映射索引 IJK 轨道信息为 PLVMediaTrackType 轨道类型枚举
     *
     * @return 对应类型
     */
    private fun IjkTrackInfo.mapTrackType(): PLVMediaTrackType {
        // Codes 1 to 5 map to the named types. Any other code falls through to UNKNOW.
        return when (this.trackType) {
            1 -> PLVMediaTrackType.VIDEO
            2 -> PLVMediaTrackType.AUDIO
            3 -> PLVMediaTrackType.TIMEDTEXT
            4 -> PLVMediaTrackType.SUBTITLE
            5 -> PLVMediaTrackType.METADATA
            else -> PLVMediaTrackType.UNKNOW
        }
    }

    //endregion 方法

}
