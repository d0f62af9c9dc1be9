/*
 * Implements IPLVMediaPlayer as a facade over a PLVBaseMediaPlayerDelegate. Only setMediaResource
 * does its own work. It asks PLVMediaPlayerPool for a business player that suits the resource,
 * passing in the current one. It then stores the result in the delegate's internalPlayer and
 * returns any replaced player to the pool. Every other call goes to the delegate unchanged, so
 * playback control, listeners and rendering all act on whatever business player the last
 * setMediaResource installed.
 */
package net.torlevo.android.player.sdk

import net.torlevo.android.player.business.PLVMediaPlayerPool
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.common.player.PLVBaseMediaPlayerDelegate
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * The primary constructor is private. Callers use the no-argument constructor, which builds a
 * fresh delegate, so each instance owns its own delegate.
 */
class PLVMediaPlayer private constructor(private val delegate: PLVBaseMediaPlayerDelegate) : IPLVMediaPlayer {

    /**
     * This value is re-read from the delegate on every access. It is null while nothing is set or
     * when the stored player is not an IPLVMediaPlayer.
     */
    private val businessPlayer
        get() = delegate.internalPlayer as? IPLVMediaPlayer

    private fun setBusinessPlayer(value: IPLVMediaPlayer) {
        delegate.internalPlayer = value
    }

    /**
     * 构造函数
     */
    constructor() : this(PLVBaseMediaPlayerDelegate())

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        // The current player is handed to the pool so it can give back the same instance. This
        // local variable shadows the property, so the old player must be read through
        // this.businessPlayer.
        val businessPlayer = PLVMediaPlayerPool.acquireMediaPlayer(mediaResource, businessPlayer)
        // 播放器变化后，需要释放之前的播放器
        if (this.businessPlayer != businessPlayer) {
            // The old player is released before the new one is stored. After setBusinessPlayer
            // runs, the property points at the new player and the old reference is gone. On the
            // first call the old player is null, so nothing is released.
            this.businessPlayer?.let { PLVMediaPlayerPool.releaseMediaPlayer(it) }
            setBusinessPlayer(businessPlayer)
        }
        // This reads through the delegate again, so the resource reaches the player just
        // installed. If the cast gives null, the call is skipped.
        this.businessPlayer?.setMediaResource(mediaResource)
    }

    override fun changeBitRate(bitRate: PLVMediaBitRate) {
        delegate.changeBitRate(bitRate)
    }

    override fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) {
        delegate.changeMediaOutputMode(outputMode)
    }

    override fun changeRoute(route: PLVMediaRoute) {
        delegate.changeRoute(route)
    }

    /**
     * Teardown is left entirely to the delegate. No pool release is made in this class.
     */
    override fun destroy() {
        delegate.destroy()
    }

    override fun getBusinessListenerRegistry() = delegate.getBusinessListenerRegistry()

    override fun getCurrentPosition() = delegate.getCurrentPosition()

    override fun getEventListenerRegistry() = delegate.getEventListenerRegistry()

    override fun getStartTraceContent() = delegate.getStartTraceContent()

    override fun getStateListenerRegistry() = delegate.getStateListenerRegistry()

    override fun getTrackInfo() = delegate.getTrackInfo()

    override fun getTrafficStatisticByteCount() = delegate.getTrafficStatisticByteCount()

    override fun identifier() = delegate.identifier()

    override fun pause() {
        delegate.pause()
    }

    override fun restart() {
        delegate.restart()
    }

    override fun screenShot() = delegate.screenShot()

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
