/*
 * Adapts TextureView texture events for a texture render view. Each event updates the stored
 * texture, size and changed flag, and is then forwarded to every render callback of the view.
 * Unlike the surface adapter, this one keeps the size given at creation, so a replayed creation
 * carries that size.
 */
package net.torlevo.android.player.core.api.render

import android.graphics.SurfaceTexture
import android.view.TextureView

import java.lang.ref.WeakReference

/**
 * 内部使用的基于 TextureView.SurfaceTextureListener 的适配类
 */
class TextureRenderViewListener(renderView: PLVMediaPlayerTextureRenderView): TextureView.SurfaceTextureListener {

    /**
     * A weak link, so this listener, which the TextureView holds, does not keep the view alive.
     * With the view gone, events still update the state.
     */
    private val renderViewRef: WeakReference<PLVMediaPlayerTextureRenderView>

    internal var surfaceTexture: SurfaceTexture? = null
    internal var surfaceChanged: Boolean = false
    internal var width: Int = 0
    internal var height: Int = 0

    init {
        this.renderViewRef = WeakReference(renderView)
    }

    /**
     * The width and height given here go to callbacks and are stored, so a late callback is
     * replayed the current size.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        surfaceTexture = surface
        surfaceChanged = false
        this.width = width
        this.height = height

        renderViewRef.get()?.let {
            it.renderCallbacks.forEach { callback ->
                callback.onSurfaceCreated(surface, width, height)
            }
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        surfaceTexture = surface
        surfaceChanged = true
        this.width = width
        this.height = height

        renderViewRef.get()?.let {
            it.renderCallbacks.forEach { callback ->
                callback.onSurfaceChanged(surface, width, height)
            }
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        surfaceTexture = null
        surfaceChanged = false
        width = 0
        height = 0

        renderViewRef.get()?.let {
            it.renderCallbacks.forEach { callback ->
                callback.onSurfaceDestroyed(surface)
            }
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after this call,
        // so callbacks must not use it afterwards.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

}
