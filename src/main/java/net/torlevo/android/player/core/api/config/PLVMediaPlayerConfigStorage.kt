/*
 * Holds one player's mutable settings in one place, with defaults: no render view, auto-continue
 * off, info logging, fit-parent aspect ratio, speed 1, volume 100 and a loop count of 1.
 */
package net.torlevo.android.player.core.api.config

import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionStorage
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * ## 保利威播放器配置存储容器
 */
internal class PLVMediaPlayerConfigStorage {

    var renderView: IPLVMediaPlayerRenderView? = null
    var enableAutoContinue: Boolean = false

    /**
     * These are two independent option stores, so options added to one do not appear in the other.
     */
    val internalPlayerOptionStorage = PLVMediaPlayerOptionStorage()
    val externalPlayerOptionStorage = PLVMediaPlayerOptionStorage()

    var logLevel: PLVMediaPlayerLogLevel = PLVMediaPlayerLogLevel.LOG_INFO
    var aspectRatio: PLVMediaPlayerAspectRatio = PLVMediaPlayerAspectRatio.FIT_PARENT

    var speed: Float = 1f
    var volume: Int = 100
    var loopCount: Int = 1
}
