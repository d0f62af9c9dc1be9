/*
 * Connects an IjkMediaPlayer's video output to whichever render view is current and keeps that
 * view in step with the video's size, aspect ratio and rotation. Size-changed and info events from
 * the core player are forwarded to the current view and also cached, so a view set later can be
 * brought up to date at once. setRenderView records the view and then hands surface-based or
 * texture-based views to a matching helper, which attaches the player and registers its own
 * cleanup for the next replacement. Screenshots are only possible from texture views.
 */
package net.torlevo.android.player.core.ijk.render

import android.graphics.Bitmap
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer
import com.pelrinex.foundationsdk.component.exts.MutableValue
import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnVideoSizeChangedEvent
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerSurfaceRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerTextureRenderView

class PLVMediaPlayerIjkRenderHelper internal constructor(
    private val corePlayer: IPLVMediaPlayerCore,
    internal val mediaPlayer: IjkMediaPlayer
) {

    /**
     * Stays null until the first size event, and until then a newly set view is given no size.
     */
    private var currentVideoSize: PLVMediaPlayerOnVideoSizeChangedEvent? = null
    private var currentVideoRotation = 0

    /**
     * Each helper is only built when a view of its kind is first bound, or when a screenshot is
     * taken.
     */
    private val surfaceRenderHelper by lazy { SurfaceRenderHelper(this) }
    private val textureRenderHelper by lazy { TextureRenderHelper(this) }

    /**
     * 当前的 RenderView，主要用于判断后面是否要执行销毁和恢复的操作
     */
    internal val currentRenderView = MutableValue<IPLVMediaPlayerRenderView>()

    init {
        // The observers are registered at construction, so size and rotation events that arrive
        // before any view is set are still cached.
        observeEvents()
    }

    private fun observeEvents() {
        corePlayer.getEventListenerRegistry().onVideoSizeChangedEvent.observe(object :
            PLVSugarUtil.Consumer<PLVMediaPlayerOnVideoSizeChangedEvent> {
            override fun accept(event: PLVMediaPlayerOnVideoSizeChangedEvent?) {
                // Null events are ignored, so the cached values and the view are left unchanged.
                event?.also {
                    currentRenderView.current?.setVideoSize(it.width, it.height)
                    currentRenderView.current?.setVideoSampleAspectRatio(it.sarNum, it.sarDen)
                    currentVideoSize = it
                }
            }
        })
        corePlayer.getEventListenerRegistry().onInfo.observe(object :
            PLVSugarUtil.Consumer<PLVMediaPlayerOnInfoEvent> {
            override fun accept(event: PLVMediaPlayerOnInfoEvent?) {
                event?.also {
                    // 视频旋转角度变化
                    if (it.what == 10001) {
                        currentRenderView.current?.setVideoRotation(it.extra)
                        currentVideoRotation = it.extra
                    }
                }
            }
        })
    }

    /**
     * Returns null when no view is set or the current view is surface-based.
     */
    fun screenshot(): Bitmap? {
        val currentRenderView = currentRenderView.current
        if (currentRenderView is PLVMediaPlayerTextureRenderView) {
            return textureRenderHelper.captureFrame(currentRenderView)
        }
        return null
    }

    fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
        // The new value is recorded before binding, so the cleanup that the new binding registers
        // waits for the next replacement instead of firing on this one.
        currentRenderView.set(renderView)
        if (renderView == null) {
            // 释放 MediaPlayer 上的 Display
            mediaPlayer.setDisplay(null)
        } else {
            // 绑定新的 Display
            if (renderView is PLVMediaPlayerSurfaceRenderView) {
                // A view of any other type is recorded but never attached to the player.
                surfaceRenderHelper.bindRenderView(renderView)
            } else if (renderView is PLVMediaPlayerTextureRenderView) {
                textureRenderHelper.bindRenderView(renderView)
            }
        }
        // 设置数据到 RenderView 中，确保一些属性不会因为更替 RenderView 而丢失
        renderView?.also {
            // Replays the cached state because the player does not resend it. Rotation is always
            // applied and defaults to 0.
            currentVideoSize?.also { size ->
                it.setVideoSize(size.width, size.height)
                it.setVideoSampleAspectRatio(size.sarNum, size.sarDen)
            }
            it.setVideoRotation(currentVideoRotation)
        }
    }
}
