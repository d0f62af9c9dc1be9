package net.torlevo.android.player.business.scene.vod.model.vo

import com.pelrinex.foundationsdk.model.log.PLVLogFileBase

/**
 * 云点播elog统计数据
 */
data class PLVVodElogStatisticsData(
    /**
     * 视频清晰度码率
     */
    val bitrate: Int,
    val videoId: String?,
    /**
     * 错误码
     */
    val errorCode: String?,
    /**
     *事件ID
     */
    val event: String?,
    /**
     * 日志记录
     */
    val logFile: PLVLogFileBase = PLVLogFileBase(""),
    /**
     * 模块，固定播放器为 mediaPlayer
     */
    val module: String? = "mediaPlayer",
    /**
     * 系统平台
     */
    val platform2: String? = "Android",
    /**
     * 播放ID
     */
    val playId: String?,
    /**
     * 事件触发时间
     */
    val time: Long = System.currentTimeMillis(),
    /**
     * UserAgent
     */
    val userAgent: String? = System.getProperty("http.agent"),

    val userId2: String?,
    /**
     * 播放器版本号
     */
    val version2: String? = "2.0.1-20231207",
    /**
     * 播放端标识
     */
    val viewerId: String?,
    /**
     * 播放昵称
     */
    val viewerName: String?
)
