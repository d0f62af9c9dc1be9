/*
 * Plays media given by a URL and headers. Every call and state property except restart and
 * setMediaResource is forwarded to a PLVBaseMediaPlayerDelegate, which holds the player core.
 * setMediaResource accepts only PLVUrlMediaResource, publishes it, builds a URL data source and
 * gets a core from PLVMediaPlayerFactory. If the factory returns a different core, it replaces the
 * delegate's core, then loads the source into it. restart replays that path with the last accepted
 * resource.
 */
package net.torlevo.android.player.business.scene.url

import android.graphics.Bitmap

import com.pelrinex.foundationsdk.component.livedata.asMutable

import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVUrlMediaResource
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.common.player.PLVBaseMediaPlayerDelegate
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.PLVMediaPlayerFactory
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel
import net.torlevo.android.player.core.api.vo.PLVUrlMediaDataSource

/**
 * 基于 URL 的媒体播放器实现
 * <p>
 * 支持直接播放 URL 地址的媒体资源
 * 提供播放控制功能：播放、暂停、Seek
 */
class PLVUrlMediaPlayer(private val delegate: PLVBaseMediaPlayerDelegate = PLVBaseMediaPlayerDelegate()) : IPLVMediaPlayer {
    /**
     * Each of these properties reads the delegate's matching property on every access, so values
     * follow the delegate's current state.
     */
    override val businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry by delegate::businessListenerRegistry

    override val currentPosition: Long by delegate::currentPosition

    override val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry by delegate::eventListenerRegistry

    override val startTraceContent: String by delegate::startTraceContent

    override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry by delegate::stateListenerRegistry

    override val trackInfo: List<PLVMediaTrackInfo> by delegate::trackInfo

    override val trafficStatisticByteCount: Long by delegate::trafficStatisticByteCount

    /**
     * Reads and writes the delegate's internalPlayer, so this class and the delegate share a
     * single core reference.
     */
    private var core: IPLVMediaPlayerCore?
        get() = delegate.internalPlayer
        set(value) {
            delegate.internalPlayer = value
        }

    /**
     * Holds the last resource accepted by setMediaResource. It stays null until a resource is
     * accepted, and resources of other types never replace it.
     */
    private var mediaResource: PLVMediaResource? = null

    override fun changeBitRate(bitRate: PLVMediaBitRate) {
        delegate.changeBitRate(bitRate)
    }

    override fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) {
        delegate.changeMediaOutputMode(outputMode)
    }

    override fun changeRoute(route: PLVMediaRoute) {
        delegate.changeRoute(route)
    }

    override fun destroy() {
        delegate.destroy()
    }

    override fun identifier(): String {
        return delegate.identifier()
    }

    override fun pause() {
        delegate.pause()
    }

    override fun restart() {
        // Does nothing if no URL resource was ever set. Otherwise it rebuilds the data source and
        // may swap in a new core.
        mediaResource?.also { setMediaResource(it) }
    }

    override fun screenShot(): Bitmap {
        return delegate.screenShot()
    }

    override fun seek(position: Long) {
        delegate.seek(position)
    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        delegate.setAspectRatio(aspectRatio)
    }

    override fun setAutoContinue(autoContinue: Boolean) {
        delegate.setAutoContinue(autoContinue)
    }

    override fun setDataSource(dataSource: PLVMediaDataSource) {
        delegate.setDataSource(dataSource)
    }

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
        delegate.setLogLevel(logLevel)
    }

    override fun setLoopCount(loopCount: Int) {
        delegate.setLoopCount(loopCount)
    }

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        // Other resource types are ignored without error, leaving the current resource and core
        // unchanged.
        if (mediaResource !is PLVUrlMediaResource) {
            return
        }
        this.mediaResource = mediaResource
        // Uses postValue, so LiveData observers receive the resource asynchronously on the main
        // thread, possibly after the core below has changed.
        businessListenerRegistry.currentMediaResource.asMutable().postValue(mediaResource)
        val dataSource = PLVUrlMediaDataSource(mediaResource.url, mediaResource.headers)
        // The current core is passed to the factory, and the check below treats any returned
        // instance other than that core as a replacement.
        val newCore = PLVMediaPlayerFactory.create(dataSource, core)
        if (core != newCore) {
            // The old core is destroyed before the delegate switches to the new one, so on this
            // path two cores are not left alive together.
            core?.destroy()
            delegate.internalPlayer = newCore
        }
        // Reads through the delegate, so after a swap this is the new core. If the core is null,
        // the data source is not loaded.
        core?.setDataSource(dataSource)
    }

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
        delegate.setPlayerOption(options)
    }

    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
        delegate.setRenderView(renderView)
    }

    override fun setSpeed(speed: Float) {
        delegate.setSpeed(speed)
    }

    override fun setVolume(volume: Int) {
        delegate.setVolume(volume)
    }

    override fun start() {
        delegate.start()
    }

}
