/*
 * Enumerates the business errors and trace events a media player reports, each carrying a code, an
 * event type and a description read from a string resource.
 */
package net.torlevo.android.player.business.scene.common.player.error

import com.pelrinex.foundationsdk.component.exts.getString

import net.torlevo.android.player.business.R

/**
 * Descriptions are resolved through getString once, when the enum class is first initialised. The
 * trace entry has an empty code and description and is told apart only by its event type.
 */
enum class PLVMediaPlayerBusinessError(
    val code: String,
    val eventType: String,
    val description: String
) {

    // 通用错误
    ERROR_GENERAL_PLAYER_ERROR(
        "1000401",
        "playError",
        R.string.plv_media_player_error_general_player_error.getString()
    ),

    // 点播视频播放信息接口异常
    ERROR_GET_VIDEO_JSON(
        "1000502",
        "playError",
        R.string.plv_media_player_error_get_video_json_error.getString()
    ),

    // 获取点播视频授权Token异常
    ERROR_GET_VIDEO_TOKEN(
        "1000504",
        "playError",
        R.string.plv_media_player_error_get_video_token_error.getString()
    ),

    // 获取点播视频PDX异常
    ERROR_GET_VIDEO_PDX(
        "1000536",
        "playError",
        R.string.plv_media_player_error_get_video_pdx_error.getString()
    ),

    // 开始播放
    TRACE_MEDIA_PLAYER_START_PLAY("", "traceMediaPlayerStartPlay", ""),

}
