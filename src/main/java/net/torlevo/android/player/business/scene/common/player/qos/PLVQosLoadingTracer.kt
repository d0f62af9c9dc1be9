/*
 * Times loading steps as start/end pairs: startEvent stamps a start time, endEvent stamps the end
 * and stores the event under its type, and calculateDuration sums one category's stored spans.
 * Events never passed to endEvent are neither stored nor counted.
 */
package net.torlevo.android.player.business.scene.common.player.qos

/**
 * QOS 加载跟踪器
 * <p>
 * 负责记录和分析播放器加载打点数据
 * 提供加载事件的生命周期管理和统计计算功能
 */
class PLVQosLoadingTracer {

    private val eventsByType = mutableMapOf<PLVQosLoadingTraceEventType, MutableList<PLVQosLoadingTraceEvent>>()

    /**
     * 计算指定分类跟踪事件的总耗时
     * <p>
     * 计算逻辑：
     * 1. 从跟踪列表中筛选指定分类的事件
     * 2. 将连续或重叠的时间段合并
     * 3. 返回合并后的总耗时（毫秒）
     *
     * @param category 跟踪事件分类
     * @return Long 总耗时（毫秒）
     */
    fun calculateDuration(category: PLVQosLoadingTraceEventCategory): Long {
        // Any exception during the calculation yields 0 instead of propagating.
        return runCatching {
            eventsByType.filter { it.key.category == category }
                .values.flatten().sortedBy { it.startTime }
                .fold(mutableListOf<PLVQosLoadingTraceEvent>()) { acc, event ->
                    // 如果列表为空或当前事件开始时间大于最后事件结束时间，直接添加
                    if (acc.isEmpty() || event.startTime > acc.last().endTime) {
                        // The event is copied so that extending its endTime below does not alter
                        // the stored event. For example, [0,100] and [50,150] merge into one
                        // [0,150] span, giving a total of 150.
                        acc.add(event.copy())
                    } else if (event.endTime > acc.last().endTime) {
                        acc.last().endTime = event.endTime

                    }
                    // 否则忽略当前事件（因为它被前一个事件完全包含）
                    acc
                }.sumOf { it.duration }
        }.getOrDefault(0)
    }


    /**
     * 结束指定事件
     * <p>
     * 根据事件类型记录事件的完成时间，更新事件状态
     */
    fun endEvent(event: PLVQosLoadingTraceEvent) {
        event.endTime = System.currentTimeMillis()
        val events = eventsByType.getOrPut(event.type) { mutableListOf() }
        events.add(event)
        // 限制事件数量, 防止无限增长
        while (events.size > event.type.maxCountTimes) {
            // The oldest records are dropped first, so with a cap of 1 only the latest event of
            // that type remains.
            events.removeAt(0)
        }
    }

    /**
     * 开始指定类型的加载事件
     * <p>
     * 创建新的加载事件，记录事件开始时间
     *
     */
    fun startEvent(event: PLVQosLoadingTraceEventType): PLVQosLoadingTraceEvent {
        return PLVQosLoadingTraceEvent(event, System.currentTimeMillis())
    }


}
