/*
 * Wraps a swappable core player so that callers keep one stable object while the real player
 * underneath is replaced. Setters save each value in configStorage and forward it to the current
 * internal player. Assigning internalPlayer replays the whole saved configuration onto the new
 * player and points the three listener-registry delegates at that player's registries. Playback
 * controls and queries are not saved; they go straight through a dynamic proxy to whatever player
 * the shared mutable holder contains at the time of the call.
 */
package net.torlevo.android.player.business.scene.common.player

import android.graphics.Bitmap

import com.pelrinex.foundationsdk.component.exts.MutableValue
import com.pelrinex.foundationsdk.component.proxy.PLVDynamicProxy

import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.business.scene.common.player.listener.PLVMediaPlayerBusinessListenerRegistryDelegate
import net.torlevo.android.player.core.api.IPLVMediaPlayerControl
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.config.PLVMediaPlayerConfigStorage
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistryDelegate
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerStateListenerRegistryDelegate
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

class PLVBaseMediaPlayerDelegate(private val internalPlayerMutable: MutableValue<IPLVMediaPlayerCore?> = MutableValue()) : IPLVMediaPlayer,
    IPLVMediaPlayerControl {
    /**
     * The proxy reads the player from internalPlayerMutable on each call, so it follows every
     * reassignment of internalPlayer without being rebuilt.
     */
    private val controlProxy = PLVDynamicProxy
        .forClass(IPLVMediaPlayerControl::class.java)
        .delegateToMutable(internalPlayerMutable)

    val configStorage = PLVMediaPlayerConfigStorage()

    private val eventListenerDelegate = PLVMediaPlayerEventListenerRegistryDelegate()
    private val stateListenerDelegate = PLVMediaPlayerStateListenerRegistryDelegate()
    private val businessListenerDelegate = PLVMediaPlayerBusinessListenerRegistryDelegate()

    /**
     * The setter stores the value before applying the configuration, because
     * applyConfigToInternalPlayer reads the player back through this getter.
     */
    var internalPlayer: IPLVMediaPlayerCore?
        get() = internalPlayerMutable.current
        set(value) {
            internalPlayerMutable.set(value)
            applyConfigToInternalPlayer()
        }

    // 将已保存的配置和监听器注册表同步到当前的内部播放器
    private fun applyConfigToInternalPlayer() {
        internalPlayer?.also {
            // Both option stores are merged into one list. When the same key is in both stores,
            // the entry from internalPlayerOptionStorage replaces the external one.
            it.setPlayerOption(configStorage.externalPlayerOptionStorage.plus(configStorage.internalPlayerOptionStorage).values.toList())
            it.setLogLevel(configStorage.logLevel)
            it.setRenderView(configStorage.renderView)
            it.setAspectRatio(configStorage.aspectRatio)
            it.setSpeed(configStorage.speed)
            it.setVolume(configStorage.volume)
            it.setLoopCount(configStorage.loopCount)
        }
        // This runs even when there is no internal player. It rewrites the stored flag with its
        // own value and forwards it only if the player is an IPLVMediaPlayer.
        setAutoContinue(configStorage.enableAutoContinue)

        // With a null player, each delegate is set to null. The business delegate is also set to
        // null when the player is only a core player.
        eventListenerDelegate.delegate.set(internalPlayer?.getEventListenerRegistry())
        stateListenerDelegate.delegate.set(internalPlayer?.getStateListenerRegistry())
        businessListenerDelegate.delegate.set((internalPlayer as? IPLVMediaPlayer)?.businessListenerRegistry)
    }

    /**
     * Forwarded only to an IPLVMediaPlayer and never stored. A player assigned later will not
     * receive this bit rate, and the same applies to output mode, route and restart.
     */
    override fun changeBitRate(bitRate: PLVMediaBitRate) {
        (internalPlayer as? IPLVMediaPlayer)?.changeBitRate(bitRate)
    }

    override fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) {
        (internalPlayer as? IPLVMediaPlayer)?.changeMediaOutputMode(outputMode)
    }

    override fun changeRoute(route: PLVMediaRoute) {
        (internalPlayer as? IPLVMediaPlayer)?.changeRoute(route)
    }

    override fun destroy() {
        // The business listeners are cleared first. Assigning null then runs the setter, which
        // unbinds the other registries, but configStorage is kept for any later player.
        businessListenerDelegate.resetListeners()
        internalPlayer?.destroy()
        internalPlayer = null
    }

    override fun identifier(): String {
        // Always throws NotImplementedError. setDataSource and setMediaResource do the same.
        throw NotImplementedError("delegate not implemented, must be implemented by subclass")
    }

    override val businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry
        get() = businessListenerDelegate

    override fun getEventListenerRegistry(): IPLVMediaPlayerEventListenerRegistry = eventListenerDelegate

    override fun getStateListenerRegistry(): IPLVMediaPlayerStateListenerRegistry = stateListenerDelegate

    override fun restart() {
        (internalPlayer as? IPLVMediaPlayer)?.restart()
    }

    /**
     * Like the other setters below, this saves the value first. A player assigned later therefore
     * starts with it, even if none was present when it was set.
     */
    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        configStorage.aspectRatio = aspectRatio
        internalPlayer?.setAspectRatio(aspectRatio)
    }

    override fun setAutoContinue(autoContinue: Boolean) {
        configStorage.enableAutoContinue = autoContinue
        (internalPlayer as? IPLVMediaPlayer)?.setAutoContinue(autoContinue)
    }

    override fun setDataSource(dataSource: PLVMediaDataSource) {
        throw NotImplementedError("delegate not implemented, must be implemented by subclass")
    }

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
        configStorage.logLevel = logLevel
        internalPlayer?.setLogLevel(logLevel)
    }

    override fun setLoopCount(loopCount: Int) {
        configStorage.loopCount = loopCount
        internalPlayer?.setLoopCount(loopCount)
    }

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        throw NotImplementedError("delegate not implemented, must be implemented by subclass")
    }

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
        // Options are saved by their option key, so a later option with the same key replaces an
        // earlier one, while options with other keys build up. The internal player still receives
        // the list exactly as given, duplicates included.
        options.forEach { configStorage.externalPlayerOptionStorage.set(it.option, it) }
        internalPlayer?.setPlayerOption(options)
    }

    override fun setRenderView(renderView: IPLVMediaPlayerRenderView) {
        configStorage.renderView = renderView
        internalPlayer?.setRenderView(renderView)
    }

    override fun setSpeed(speed: Float) {
        configStorage.speed = speed
        internalPlayer?.setSpeed(speed)
    }

    override fun setVolume(volume: Int) {
        configStorage.volume = volume
        internalPlayer?.setVolume(volume)
    }

    /**
     * Position, track info, traffic and the other control calls have no saved fallback. Each
     * result comes only from the player the proxy resolves at call time.
     */
    override fun getCurrentPosition(): Long {
        return controlProxy.getCurrentPosition()
    }

    override fun getStartTraceContent(): String {
        return controlProxy.getStartTraceContent()
    }

    override fun getTrackInfo(): List<PLVMediaTrackInfo> {
        return controlProxy.getTrackInfo()
    }

    override fun getTrafficStatisticByteCount(): Long {
        return controlProxy.getTrafficStatisticByteCount()
    }

    override fun pause() {
        controlProxy.pause()
    }

    override fun screenShot(): Bitmap {
        return controlProxy.screenShot()
    }

    override fun seek(position: Long) {
        controlProxy.seek(position)
    }

    override fun start() {
        controlProxy.start()
    }
}
