package net.torlevo.android.player.core.api.option

/**
 * 播放核心配置选项
 */
data class PLVMediaPlayerOption(
    val option: PLVMediaPlayerOptionEnum,
    val value: String,
)
