package net.torlevo.android.player.business.scene.common.model.vo

/**
 * 媒体文件线路
 *
 * @property name 线路名称，建议使用类似”线路 1“、”线路 2“等
 * */
data class PLVMediaRoute(
    val name: String,
    val index: Int
)
