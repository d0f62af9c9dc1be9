/*
 * A FrameLayout that plays video by owning one PLVMediaPlayer and forwarding every IPLVMediaPlayer
 * call to it. At construction it reads the render type from the XML attribute
 * plv_video_view_render_type and maps it to a PLVMediaPlayerRenderType. It then builds a render
 * view through PLVMediaPlayerRenderViewFactory, gives that view to the player, and adds it as a
 * child so frames appear inside this layout. When the view is built in code with no attributes, or
 * the attribute holds an unknown value, a texture view is used. A later setRenderView call changes
 * the player's target but leaves the child added at construction in place.
 */
package net.torlevo.android.player.sdk

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout

import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.render.PLVMediaPlayerRenderType
import net.torlevo.android.player.core.api.render.PLVMediaPlayerRenderViewFactory
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * <p>Description：最基础的视频播放器
 */
open class PLVVideoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), IPLVMediaPlayer {

    companion object {
        /**
         * These integers are the values the XML attribute yields. addRenderView translates them
         * into PLVMediaPlayerRenderType values.
         */
        private const val RENDER_TYPE_NONE = 0
        private const val RENDER_TYPE_SURFACE_VIEW = 1
        private const val RENDER_TYPE_TEXTURE_VIEW = 2
    }

    /**
     * This property is declared before the init block, so it is created first and already exists
     * when addRenderView hands it the render view. Moving it below init would leave it unset at
     * that point.
     */
    private val mediaPlayer: PLVMediaPlayer = PLVMediaPlayer()

    init {
        addRenderView(attributeSet)
    }

    private fun addRenderView(attributeSet: AttributeSet?) {
        val renderType = parseRenderType(attributeSet)
        // Example mapping: an attribute value of 1 gives SURFACE_VIEW, and a value of 5 matches no
        // case and falls through to TEXTURE_VIEW.
        val type = when(renderType){
            RENDER_TYPE_NONE -> PLVMediaPlayerRenderType.RENDER_TYPE_NONE
            RENDER_TYPE_SURFACE_VIEW -> PLVMediaPlayerRenderType.RENDER_TYPE_SURFACE_VIEW
            RENDER_TYPE_TEXTURE_VIEW -> PLVMediaPlayerRenderType.RENDER_TYPE_TEXTURE_VIEW
            else -> PLVMediaPlayerRenderType.RENDER_TYPE_TEXTURE_VIEW
        }
        // The factory result is treated as nullable. The player receives it either way, but a
        // child view is added only when both the result and its asView() are non-null.
        PLVMediaPlayerRenderViewFactory.create(context,type).apply {
            mediaPlayer.setRenderView(this)
            this?.asView()?.let {
                addView(it)
            }
        }
    }

    /**
     * A null attributeSet skips the styled-attribute lookup entirely and returns TEXTURE_VIEW.
     */
    private fun parseRenderType(attributeSet: AttributeSet?) = attributeSet?.let {
        // use closes the TypedArray once the single integer has been read.
        context.obtainStyledAttributes(it, R.styleable.PLVVideoView).use {
            // 默认使用 textureView
            it.getInt(R.styleable.PLVVideoView_plv_video_view_render_type, RENDER_TYPE_TEXTURE_VIEW)
        }
    } ?: RENDER_TYPE_TEXTURE_VIEW

    override fun changeBitRate(bitRate: PLVMediaBitRate) {
        mediaPlayer.changeBitRate(bitRate)
    }

    override fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) {
        mediaPlayer.changeMediaOutputMode(outputMode)
    }

    override fun changeRoute(route: PLVMediaRoute) {
        mediaPlayer.changeRoute(route)
    }

    /**
     * Destroy only forwards to the player. The render view added as a child stays attached to this
     * layout.
     */
    override fun destroy() {
        mediaPlayer.destroy()
    }

    override fun getBusinessListenerRegistry(): IPLVMediaPlayerBusinessListenerRegistry =
        mediaPlayer.getBusinessListenerRegistry()

    override fun getCurrentPosition(): Long =
        mediaPlayer.getCurrentPosition()

    override fun getEventListenerRegistry(): IPLVMediaPlayerEventListenerRegistry =
        mediaPlayer.getEventListenerRegistry()

    override fun getStartTraceContent(): String =
        mediaPlayer.getStartTraceContent()

    override fun getStateListenerRegistry(): IPLVMediaPlayerStateListenerRegistry =
        mediaPlayer.getStateListenerRegistry()

    override fun getTrackInfo(): List<PLVMediaTrackInfo> =
        mediaPlayer.getTrackInfo()

    override fun getTrafficStatisticByteCount(): Long =
        mediaPlayer.getTrafficStatisticByteCount()

    override fun identifier(): String = mediaPlayer.identifier()

    override fun pause() {
        mediaPlayer.pause()
    }

    override fun restart() {
        mediaPlayer.restart()
    }

    /**
     * The Bitmap comes from PLVMediaPlayer, which takes it from its delegate.
     */
    override fun screenShot(): Bitmap =
        mediaPlayer.screenShot()

    override fun seek(position: Long) {
        mediaPlayer.seek(position)
    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        mediaPlayer.setAspectRatio(aspectRatio)
    }

    override fun setAutoContinue(autoContinue: Boolean) {
        mediaPlayer.setAutoContinue(autoContinue)
    }

    override fun setDataSource(dataSource: PLVMediaDataSource) {
        mediaPlayer.setDataSource(dataSource)
    }

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
        mediaPlayer.setLogLevel(logLevel)
    }

    override fun setLoopCount(loopCount: Int) {
        mediaPlayer.setLoopCount(loopCount)
    }

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        // This goes through PLVMediaPlayer's pool logic, so it may swap the underlying business
        // player that all other forwarded calls reach.
        mediaPlayer.setMediaResource(mediaResource)
    }

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
        mediaPlayer.setPlayerOption(options)
    }

    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
        mediaPlayer.setRenderView(renderView)
    }

    override fun setSpeed(speed: Float) {
        mediaPlayer.setSpeed(speed)
    }

    override fun setVolume(volume: Int) {
        mediaPlayer.setVolume(volume)
    }

    override fun start() {
        mediaPlayer.start()
    }
}
