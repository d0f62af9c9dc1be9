package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/**
 * 视频大小变化事件的原始数据
 */
data class PLVMediaPlayerOnVideoSizeChangedEvent(
    /**
     * 触发视频大小变化的原始播放核心实例
     */
    val mediaPlayer: IPLVMediaPlayerCore,
    /**
     * 当前下载的视频宽度。
     */
    val width: Int,
    /**
     * 当前下载的视频高度。
     */
    val height: Int,
    /**
     * SAR 是 sample aspect ratio（像素宽高比）的缩写，是指 “图像中单个像素点的宽与高之比”
     * 衡量视频中 "像素" 的形状，判断视频在播放器中显示时，是拉伸成正方形像素，还是保留原始像素比例显示。
     *
     * 若 [sarNum] 和 [sarDen] 均为 1，说明像素是标准正方形，画面显示无需特殊处理
     */
    val sarNum: Int,
    /**
     * 参考文档 [sarNum]
     */
    val sarDen: Int,
)
