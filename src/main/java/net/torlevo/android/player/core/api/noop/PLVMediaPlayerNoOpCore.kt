/*
 * Stands in as a player core that accepts every call and ignores it: setters, playback controls
 * and destroy have empty bodies, and every query returns a fixed zero, empty list or null, so no
 * state changes between calls and no call order is required.
 */
package net.torlevo.android.player.core.api.noop

import android.graphics.Bitmap

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * 空实现的播放核心实例
 */
public class PLVMediaPlayerNoOpCore : IPLVMediaPlayerCore {

    /**
     * Real registries are created so listeners can be added and removed, but nothing in this class
     * ever invokes them.
     */
    override val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry =
        PLVMediaPlayerEventListenerRegistry()

    override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry =
        PLVMediaPlayerStateListenerRegistry()

    /**
     * Matches the value from the provider's coreIdentifier, since both use this class's simple
     * name.
     */
    override fun identifier(): String = PLVMediaPlayerNoOpCore::class.java.simpleName

    override fun setDataSource(dataSource: PLVMediaDataSource) {
    }

    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
    }

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
    }

    override fun start() {
    }

    override fun pause() {
    }

    override fun seek(position: Long) {
    }

    override fun destroy() {
    }

    override fun setLoopCount(loopCount: Int) {
    }

    override fun setSpeed(speed: Float) {
    }

    /**
     * Stays 0 even after start or seek, because those calls keep nothing.
     */
    override val currentPosition: Long
        get() = 0

    override val trackInfo: List<PLVMediaTrackInfo>
        get() = emptyList()

    override fun setVolume(volume: Int) {
    }

    /**
     * No data is fetched, so the byte count is always 0.
     */
    override val trafficStatisticByteCount: Long
        get() = 0

    override val startTraceContent: String?
        get() = null

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
    }

    /**
     * Callers get null, never a captured frame.
     */
    override fun screenShot(): Bitmap? {
        return null
    }
}
