/*
 * Lists the traced loading steps. Each type carries a category, which groups types when their
 * times are summed, and a cap on how many finished records of that type are kept.
 */
package net.torlevo.android.player.business.scene.common.player.qos

/**
 * 跟踪加载事件类型
 * <p>
 */
enum class PLVQosLoadingTraceEventType(
    internal val category: PLVQosLoadingTraceEventCategory,
    internal val maxCountTimes: Int,
) {
    PLAYER_TIME(PLVQosLoadingTraceEventCategory.TIME, 1),

    LIVE_REQUEST_CHANNEL_JSON(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    LIVE_REQUEST_CHANNEL_JSON_BACKUP_API(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    LIVE_REQUEST_LIVE_STATUS(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    LIVE_GET_RTC_ENABLE(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    LIVE_REQUEST_RESTRICT_JSON(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    /**
     * This is the only type that keeps two finished records; every other type keeps just the
     * latest one.
     */
    LIVE_GET_VIDEO_BY_VID(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 2),

    LIVE_GET_PLAYBACK_DATA(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    VOD_REQUEST_VIDEO_JSON(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    VOD_REQUEST_TOKEN(PLVQosLoadingTraceEventCategory.TIME_BUSINESS, 1),

    /**
     * This is the only TIME_PLAYER type, so that category's total is the duration of this event
     * alone.
     */
    PLAYER_FROM_START_TO_RENDER(PLVQosLoadingTraceEventCategory.TIME_PLAYER, 1),

}
