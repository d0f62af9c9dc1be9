/*
 * Attaches a surface-based render view to the player through a callback. The callback gives the
 * SurfaceHolder to the player when the surface is created and detaches it when the surface is
 * destroyed. When the current view is replaced, the registered cleanup detaches the display and
 * removes the callback.
 */
package net.torlevo.android.player.core.ijk.render

import android.view.SurfaceHolder
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerSurfaceRenderCallback
import net.torlevo.android.player.core.api.render.PLVMediaPlayerSurfaceRenderView

internal class SurfaceRenderHelper(
    private val renderHelper: PLVMediaPlayerIjkRenderHelper
) {

    fun bindRenderView(renderView: PLVMediaPlayerSurfaceRenderView) {
        val renderCallback = object : IPLVMediaPlayerSurfaceRenderCallback {
            override fun onSurfaceCreated(holder: SurfaceHolder) {
                renderHelper.mediaPlayer.setDisplay(holder)
            }

            // Size changes need no action, because the player keeps drawing to the same holder.
            override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun onSurfaceDestroyed(holder: SurfaceHolder) {
                renderHelper.mediaPlayer.setDisplay(null)
            }
        }
        renderView.addRenderCallback(renderCallback)

        // 更换 RenderView 时回收旧的资源
        renderHelper.currentRenderView.onMutateOnce {
            // This runs even if the surface is already gone, which leaves the player with no
            // display.
            renderHelper.mediaPlayer.setDisplay(null)
            renderView.removeRenderCallback(renderCallback)
        }
    }

}
