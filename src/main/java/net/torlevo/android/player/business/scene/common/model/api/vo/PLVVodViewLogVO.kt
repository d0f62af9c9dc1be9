/*
 * Carries one playback view-log record: identifiers, traffic and timing figures, page and player
 * details, plus optional viewer and extra parameter fields.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

/**
 * The first twelve fields are required and non-null; the last seven default to null, so callers
 * may leave them out.
 */
data class PLVVodViewLogVO(
    // 播放id
    val playId: String,
    // 用户id
    val userId: String,
    // 视频id
    val videoId: String,
    // 播放所消耗的流量
    val flow: Long,
    // 播放时长
    val playDuration: Long,
    // 停留时长
    val stayDuration: Long,
    // 当前时间戳
    val currentTimestamp: Long,
    // 视频时长
    val duration: Long,
    // 视频分类id
    val cataid: Long,
    // 访问地址
    val href: String,
    // 播放器名称
    val playerName: String,
    // 播放器的版本号
    val playerVersion: String,
    val viewerId: String? = null,
    val param1: String? = null,
    val param2: String? = null,
    val param3: String? = null,
    val param4: String? = null,
    val param5: String? = null,
    val appId: String? = null,
)
