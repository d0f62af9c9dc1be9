package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/** 缓冲事件 */
data class PLVMediaPlayerOnBufferingEvent(

    /**
     * 播放器对象
     */
    val mediaPlayer: IPLVMediaPlayerCore,

    /**
     * 当前缓存进度
     */
    val percent: Float,
)
