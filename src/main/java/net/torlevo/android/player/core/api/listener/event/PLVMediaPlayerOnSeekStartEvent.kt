package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/** seek跳转开始事件 */
data class PLVMediaPlayerOnSeekStartEvent(

    /**
     * 播放器对象
     */
    val mediaPlayer: IPLVMediaPlayerCore,

    /**
     * 起始的位置
     */
    val from: Long,

    /**
     * 跳转的目标位置
     */
    val seekTo: Long,
)
