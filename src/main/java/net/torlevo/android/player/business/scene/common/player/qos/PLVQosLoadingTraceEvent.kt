/*
 * Records one timed loading step; duration clamps endTime minus startTime at zero, so an event
 * whose endTime is still 0 reads 0.
 */
package net.torlevo.android.player.business.scene.common.player.qos

/**
 * 加载跟踪流程事件
 * <p>
 */
data class PLVQosLoadingTraceEvent(
    val type: PLVQosLoadingTraceEventType,
    internal var startTime: Long = 0,
    internal var endTime: Long = 0,
) {

    val duration: Long
        get() = (endTime - startTime).coerceAtLeast(0)

}
