/*
 * Shows video through a TextureView that measures itself with a helper fed by the video setters,
 * and that also rotates itself to match the video rotation. A TextureRenderViewListener is set as
 * the surface texture listener at construction. It keeps the texture and its size, and forwards
 * texture events to the render callbacks, which are replayed the current state when they are
 * added. Separate attach listeners are told when the view joins or leaves a window.
 */
package net.torlevo.android.player.core.api.render

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

/**
 * PLVD 播放器渲染视图，Texture 版本实现
 */
@SuppressLint("ViewConstructor")
class PLVMediaPlayerTextureRenderView : TextureView, IPLVMediaPlayerRenderView{

    private val measureHelper = PLVMediaPlayerMeasureHelper()

    private val renderViewListener = TextureRenderViewListener(this)
    internal val renderCallbacks: MutableList<IPLVMediaPlayerTextureRenderCallback> = mutableListOf()
    /**
     * Attach listeners only get events that happen after they are added; an attachment that
     * already took place is not replayed.
     */
    internal val renderViewAttachListeners: MutableList<IPLVMediaPlayerTextureRenderViewAttachListener> = mutableListOf()

    constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        surfaceTextureListener = renderViewListener
    }

    fun addRenderCallback(callback: IPLVMediaPlayerTextureRenderCallback) {
        renderCallbacks.add(callback)
        dispatchCurrentSurface(callback)
    }

    fun addRenderViewAttachListener(listener: IPLVMediaPlayerTextureRenderViewAttachListener) {
        renderViewAttachListeners.add(listener)
    }

    override fun asView(): View {
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listeners run after super, so the framework has already finished attaching or detaching
        // the view when they are told.
        renderViewAttachListeners.forEach { it.onAttachedToWindow() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        renderViewAttachListeners.forEach { it.onDetachedFromWindow() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measureHelper.measuredWidth, measureHelper.measuredHeight)
    }

    private fun dispatchCurrentSurface(callback: IPLVMediaPlayerTextureRenderCallback) {
        // 回调已经存在的 Surface 状态
        // 需要对新添加的回调对象提供现在已经存在的 Surface 状态
        if (renderViewListener.surfaceTexture != null) {
            // The width and height passed are the size the listener kept at creation or change.
            callback.onSurfaceCreated(
                renderViewListener.surfaceTexture!!, renderViewListener.width, renderViewListener.height
            )
        }
        // A changed surface is replayed as created and then changed, both with the same stored
        // size. For a texture first made 1280x720 and then changed to 1920x1080, a new callback
        // gets both calls with 1920 and 1080.
        if (renderViewListener.surfaceChanged) {
            callback.onSurfaceChanged(
                renderViewListener.surfaceTexture!!,
                renderViewListener.width,
                renderViewListener.height
            )
        }
    }

    fun removeRenderCallback(callback: IPLVMediaPlayerTextureRenderCallback) {
        renderCallbacks.remove(callback)
    }

    fun removeRenderViewAttachListener(listener: IPLVMediaPlayerTextureRenderViewAttachListener) {
        renderViewAttachListeners.remove(listener)
    }

    override fun setVideoAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        measureHelper.setAspectRatio(aspectRatio)
        requestLayout()
    }

    override fun setVideoRotation(degree: Int) {
        // Setting rotation turns the drawn view about its pivot, which is the center by default,
        // without changing its layout bounds.
        measureHelper.setVideoRotation(degree)
        // 实际渲染的 View 做旋转
        rotation = degree.toFloat()
    }

    override fun setVideoSampleAspectRatio(sarNum: Int, sarDen: Int) {
        if (sarNum > 0 && sarDen > 0){
            measureHelper.setVideoSampleAspectRatio(sarNum, sarDen)
            requestLayout()
        }
    }

    override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        if (videoWidth > 0 && videoHeight > 0){
            measureHelper.setVideoSize(videoWidth, videoHeight)
            // Zero or negative sizes are ignored, so the helper keeps the last valid size.
            requestLayout()
        }
    }

}
