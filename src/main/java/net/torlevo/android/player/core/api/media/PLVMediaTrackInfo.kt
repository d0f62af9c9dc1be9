package net.torlevo.android.player.core.api.media

/**
 * 视频轨道信息
 */
data class PLVMediaTrackInfo(
    /**
     * 轨道类型
     */
    val trackType: PLVMediaTrackType,
    /**
     * 语言，取值一般为[trackType]对应的语言代码
     */
    val language: String,
    /**
     * 类型，取值一般为[trackType]对应的mime
     */
    val mime: String,
    /**
     * 视频轨道宽度，[trackType] = [PLVMediaTrackType.VIDEO]时有效
     */
    val width: Int = 0,
    /**
     * 视频轨道高度，[trackType] = [PLVMediaTrackType.VIDEO]时有效
     */
    val height: Int = 0,
)
