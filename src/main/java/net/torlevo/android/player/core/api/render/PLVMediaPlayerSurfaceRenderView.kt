/*
 * Shows video through a SurfaceView whose size comes from a measuring helper; the video setters
 * feed that helper and then request a new layout. A SurfaceRenderViewCallback is put on the holder
 * at construction. It records the surface state and passes holder events on to the render
 * callbacks. A callback added late is first replayed that state, so it works whether it joins
 * before or after the surface exists. Rotation is not applied here.
 */
package net.torlevo.android.player.core.api.render

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View

/**
 * PLVD 播放器渲染视图，Surface 版本实现
 */
class PLVMediaPlayerSurfaceRenderView : SurfaceView, IPLVMediaPlayerRenderView {

    private val measureHelper = PLVMediaPlayerMeasureHelper()

    private val renderViewCallback = SurfaceRenderViewCallback(this)
    internal val renderCallbacks: MutableList<IPLVMediaPlayerSurfaceRenderCallback> = mutableListOf()

    constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        holder.addCallback(renderViewCallback)
    }

    override fun asView(): View {
        return this
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measureHelper.measuredWidth, measureHelper.measuredHeight)
    }

    /**
     *
     * 添加渲染回调
     *
     * @param callback 回调接口
     */
    fun addRenderCallback(callback: IPLVMediaPlayerSurfaceRenderCallback) {
        // There is no duplicate check. Adding the same callback twice makes it receive every event
        // twice, and one remove drops only one copy.
        renderCallbacks.add(callback)
        dispatchCurrentSurface(callback)
    }

    private fun dispatchCurrentSurface(callback: IPLVMediaPlayerSurfaceRenderCallback) {
        // 回调已经存在的 Surface 状态
        // 需要对新添加的回调对象提供现在已经存在的 Surface 状态
        if (renderViewCallback.holder != null) {
            callback.onSurfaceCreated(renderViewCallback.holder!!)
        }
        // surfaceChanged is only true while holder is set, because destroy resets both, so the
        // holder!! below holds. For example, after a change to 1920x1080, a new callback gets
        // onSurfaceCreated and then onSurfaceChanged with 1920 and 1080.
        if (renderViewCallback.surfaceChanged) {
            callback.onSurfaceChanged(
                renderViewCallback.holder!!,
                renderViewCallback.format,
                renderViewCallback.width,
                renderViewCallback.height
            )
        }
    }

    /**
     * 移除渲染回调
     *
     * @param callback 回调接口
     */
    fun removeRenderCallback(callback: IPLVMediaPlayerSurfaceRenderCallback) {
        renderCallbacks.remove(callback)
    }

    override fun setVideoAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        measureHelper.setAspectRatio(aspectRatio)
        requestLayout()
    }

    override fun setVideoRotation(degree: Int) {
        // 不处理旋转
    }

    override fun setVideoSampleAspectRatio(sarNum: Int, sarDen: Int) {
        // Zero or negative parts are ignored, which keeps the earlier ratio and skips the
        // relayout.
        if (sarNum > 0 && sarDen > 0){
            measureHelper.setVideoSampleAspectRatio(sarNum, sarDen)
            requestLayout()
        }
    }

    override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        if (videoWidth > 0 && videoHeight > 0){
            measureHelper.setVideoSize(videoWidth, videoHeight)
            // Fixes the surface buffer at the video's pixel size, and the system scales that
            // buffer into the view's measured size.
            holder.setFixedSize(videoWidth, videoHeight)
            requestLayout()
        }
    }
}
