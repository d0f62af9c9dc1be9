/*
 * Adapts SurfaceHolder events for a surface render view. Each event first updates the stored
 * holder, format and size, and is then passed to every render callback of the view. The stored
 * fields let the view replay the state to callbacks added later.
 */
package net.torlevo.android.player.core.api.render

import android.view.SurfaceHolder

import java.lang.ref.WeakReference

/**
 * 内部使用的基于 SurfaceHolder.Callback 的适配类
 */

internal class SurfaceRenderViewCallback(renderView: PLVMediaPlayerSurfaceRenderView) : SurfaceHolder.Callback {

    /**
     * Held weakly so that the holder's callback does not keep the view alive. If the view is gone,
     * the state is still updated but no callback is told.
     */
    private val renderViewRef: WeakReference<PLVMediaPlayerSurfaceRenderView>

    /**
     * Surface 相关数据
     */
    internal var holder: SurfaceHolder? = null
    internal var surfaceChanged: Boolean = false
    internal var format: Int = 0
    internal var width: Int = 0
    internal var height: Int = 0

    init {
        this.renderViewRef = WeakReference(renderView)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        this.holder = holder
        this.surfaceChanged = true
        this.format = format
        this.width = width
        this.height = height

        renderViewRef.get()?.let {
            it.renderCallbacks.forEach { callback ->
                callback.onSurfaceChanged(holder, format, width, height)
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        this.holder = holder
        // A new surface clears the last size and format, so a late callback hears only the
        // creation until the first change arrives.
        this.surfaceChanged = false
        this.format = 0
        this.width = 0
        this.height = 0

        renderViewRef.get()?.let {
            it.renderCallbacks.forEach { callback ->
                callback.onSurfaceCreated(holder)
            }
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        this.holder = null
        this.surfaceChanged = false
        this.format = 0
        this.width = 0
        this.height = 0

        renderViewRef.get()?.let {
            it.renderCallbacks.forEach { callback ->
                callback.onSurfaceDestroyed(holder)
            }
        }
    }

}
