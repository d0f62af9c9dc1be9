/*
 * Attaches a texture-backed render view to the player by wrapping the view's SurfaceTexture in a
 * Surface, and crops nothing but transforms screenshots taken from such views. Each binding owns
 * one Surface at a time. That Surface is created on surface creation and released on destruction
 * or when the view is replaced. A pending frameBitmap is painted onto a fresh Surface once, before
 * the player is attached.
 */
package net.torlevo.android.player.core.ijk.render

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.view.Surface
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerTextureRenderCallback
import net.torlevo.android.player.core.api.render.PLVMediaPlayerTextureRenderView

internal class TextureRenderHelper(
    private val renderHelper: PLVMediaPlayerIjkRenderHelper
) {

    /**
     * 用于保存上一帧的图像
     */
    private var frameBitmap: Bitmap? = null

    fun bindRenderView(renderView: PLVMediaPlayerTextureRenderView) {
        val renderCallback = object : IPLVMediaPlayerTextureRenderCallback {
            // Owned by this callback alone and replaced each time a new SurfaceTexture arrives.
            private var surface: Surface? = null

            override fun onSurfaceCreated(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                // 先确保上一个对象被回收
                releaseSurface()
                // 重新绑定新的 Surface
                surface = Surface(surfaceTexture)
                // 绑定上一帧的图像
                drawFrameTo(surface!!)
                // 设置新的 Surface 到 player 中
                renderHelper.mediaPlayer.setSurface(surface)
            }

            override fun onSurfaceChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceDestroyed(surfaceTexture: SurfaceTexture) {
                releaseSurface()
            }

            // Also called by the replacement cleanup below, so it must tolerate a Surface that is
            // already null.
            fun releaseSurface() {
                // 需要先设置 Surface 再释放掉旧的 Surface
                renderHelper.mediaPlayer.setSurface(null)
                surface?.release()
                surface = null
            }

            private fun drawFrameTo(surface: Surface) {
                if (frameBitmap == null) {
                    return
                }
                // 创建一个 Canvas 对象
                val rect = Rect(0, 0, renderView.width, renderView.height)
                val canvas = surface.lockCanvas(rect)
                // If the canvas can't be locked, nothing is drawn and frameBitmap is kept.
                if (canvas != null) {
                    // 绘制 Bitmap
                    frameBitmap?.also {
                        canvas.drawBitmap(
                            frameBitmap!!, null, rect, null
                        )
                    }
                    // 清理掉上一帧的 Bitmap
                    frameBitmap = null
                    // 提交 Canvas 的修改
                    surface.unlockCanvasAndPost(canvas)
                }
            }
        }
        val renderViewAttachListener = RenderViewAttachListener(this, renderView)
        renderView.addRenderCallback(renderCallback)
        renderView.addRenderViewAttachListener(renderViewAttachListener)

        // 更换 RenderView 时回收旧的资源
        renderHelper.currentRenderView.onMutateOnce {
            renderCallback.releaseSurface()
            renderView.removeRenderCallback(renderCallback)
            renderView.removeRenderViewAttachListener(renderViewAttachListener)
        }
    }

    /**
     * Returns null when the view yields no bitmap. Scaling is applied before rotation. For
     * example, a 1280x720 frame with a rotation of 90 comes back as 720x1280, and a scaleX of -1
     * mirrors it horizontally.
     */
    fun captureFrame(renderView: PLVMediaPlayerTextureRenderView): Bitmap? {
        val bitmap = renderView.bitmap ?: return null
        val matrix = Matrix()
        matrix.postScale(renderView.scaleX, renderView.scaleY)
        matrix.postRotate(renderView.rotation)
        val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        // createBitmap can return the source object itself when no transform applies, so the
        // source is recycled only when a new bitmap was made.
        if (bitmap != newBitmap && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        return newBitmap
    }

}
