package net.torlevo.android.player.core.api.render

import android.view.View

/**
 * 媒体播放器渲染视图接口
 */
interface IPLVMediaPlayerRenderView {

    /**
     * 作为一个View对象获取
     */
    fun asView(): View {
        // Only a class that also extends View can use this default; any other implementer gets a
        // ClassCastException here.
        return this as View
    }

    /**
     * 设置视频长宽比例
     *
     * @param aspectRatio 视频长宽比例枚举
     */
    fun setVideoAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio)

    /**
     * 设置视频旋转角度
     *
     * @param degree 旋转角度
     */
    fun setVideoRotation(degree: Int)

    /**
     * 设置视频样本纵横比
     *
     * @param sarNum 视频宽高比例分子
     * @param sarDen 视频宽高比例分母
     */
    fun setVideoSampleAspectRatio(sarNum: Int, sarDen: Int)

    /**
     * 设置视频尺寸
     *
     * @param videoWidth 视频宽
     * @param videoHeight 视频高
     */
    fun setVideoSize(videoWidth: Int, videoHeight: Int)

}
