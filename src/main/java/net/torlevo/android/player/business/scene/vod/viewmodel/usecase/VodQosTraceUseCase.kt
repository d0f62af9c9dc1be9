/*
 * Measures playback start-up, the first stall and the first business error, and reports each as a
 * QoS event through the repo. Callers time loading phases with markEventStart/markEventEnd or
 * traceEvent, and the shared tracer keeps those timings. notifyPlayerStart then registers three
 * one-shot observers on the mediator's streams. On first render it closes the two render-related
 * events, sends the loading durations and sends a start-play elog. Each observer removes itself
 * after it fires. All reports are sent from IO coroutines in the injected scope.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import com.pelrinex.foundationsdk.utils.PLVSugarUtil.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTraceEvent
import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTraceEventCategory
import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTraceEventType
import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTracer
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.core.api.media.PLVMediaTrackType
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent

class VodQosTraceUseCase(
    private val coroutineScope: PLVVodMediaPlayerCoroutineScope,
    private val mediator: PLVVodMediaPlayerDataMediator, // 直接注入数据中介者
    private val repo: PLVVodMediaPlayerRepo
) {

    /**
     * Keeps the timings of started and ended events, and sendLoadingEvent later reads its duration
     * totals per category.
     */
    private val tracer = PLVQosLoadingTracer()
    /**
     * Holds one open event per type, so starting a type again replaces the earlier handle in this
     * map, and ending an event removes its type's entry.
     */
    private val loadingEvents = mutableMapOf<PLVQosLoadingTraceEventType, PLVQosLoadingTraceEvent>()

    // 缓存已注册的观察者，以便之后注销
    private var renderObserver: Consumer<PLVMediaPlayerOnInfoEvent>? = null
    private var bufferingObserver: Consumer<PLVMediaPlayerOnInfoEvent>? = null
    private var businessErrorObserver: Consumer<PLVMediaPlayerBusinessError>? = null
    /**
     * Wall-clock milliseconds stored on 701 and read on 702; for example, 701 at 10,000 and 702 at
     * 10,450 give a 450 ms stall.
     */
    private var bufferingStartTime = 0L

    /**
     * Returns the handle so a caller can end this exact event later, as traceEvent does.
     */
    fun markEventStart(type: PLVQosLoadingTraceEventType): PLVQosLoadingTraceEvent {
        val event = tracer.startEvent(type)
        loadingEvents[type] = event
        return event
    }

    fun markEventEnd(type: PLVQosLoadingTraceEventType) {
        // Does nothing for a type that was never started or has already ended.
        loadingEvents[type]?.let { markEventEnd(it) }
    }

    fun markEventEnd(event: PLVQosLoadingTraceEvent) {
        tracer.endEvent(event)
        loadingEvents.remove(event.type)
    }

    /**
     * Each observe step returns early while its observer is still registered, so repeated calls
     * add no duplicates; once an observer has fired and cleared itself, a new call registers it
     * again.
     */
    fun notifyPlayerStart() {
        observeFirstRender()
        observeBuffering()
        observeBusinessError()
    }

    /**
     * 监听首次渲染事件，并在渲染后注销监听器
     */
    private fun observeFirstRender() {
        if (renderObserver != null) return // 防止重复监听
        renderObserver = Consumer { event: PLVMediaPlayerOnInfoEvent? ->
            event?.let {
                // what == 3 视为首次渲染；what == 10002 仅在没有视频轨道时视为首次渲染
                val isFirstRender = (it.what == 3) // MEDIA_INFO_VIDEO_RENDERING_START
                val isExoRender = (it.what == 10002)

                // With an audio-only track list, 10002 counts as first render; when a video track
                // exists, only 3 does.
                if (isFirstRender || (isExoRender && !hasVideoTrack())) {
                    // Both events end before sendLoadingEvent, so their timings are in the tracer
                    // when the durations are calculated.
                    markEventEnd(PLVQosLoadingTraceEventType.PLAYER_FROM_START_TO_RENDER)
                    markEventEnd(PLVQosLoadingTraceEventType.PLAYER_TIME)
                    sendLoadingEvent()
                    sendStartPlayElog()
                    // 注销监听器，确保只监听一次
                    renderObserver?.let { mediator.eventListenerRegistry?.onInfo?.removeObserver(it) }
                    // Clearing the field lets a later notifyPlayerStart register a fresh render
                    // observer.
                    renderObserver = null
                }
            }
        }
        mediator.eventListenerRegistry?.onInfo?.observe(renderObserver!!)
    }

    private fun observeBuffering() {
        if (bufferingObserver != null) return
        bufferingObserver = Consumer { event: PLVMediaPlayerOnInfoEvent? ->
            event?.let {
                // MEDIA_INFO_BUFFERING_START = 701
                // MEDIA_INFO_BUFFERING_END = 702
                val isBufferingStart = (it.what == 701)
                val isBufferingEnd = (it.what == 702)

                when {
                    isBufferingStart -> {
                        bufferingStartTime = System.currentTimeMillis()
                    }

                    isBufferingEnd -> {
                        val duration = System.currentTimeMillis() - bufferingStartTime
                        sendBufferingEvent(duration)
                        // 缓冲结束后注销，只上报首次卡顿
                        bufferingObserver?.let {
                            mediator.eventListenerRegistry?.onInfo?.removeObserver(
                                it
                            )
                        }
                        // Clearing the field means the next 701/702 pair is reported only after
                        // another notifyPlayerStart.
                        bufferingObserver = null
                    }
                }
            }
        }
        mediator.eventListenerRegistry?.onInfo?.observe(bufferingObserver!!)
    }

    /**
     * 监听业务错误事件，并在发送后注销监听器
     */
    private fun observeBusinessError() {
        if (businessErrorObserver != null) return
        businessErrorObserver = Consumer { error: PLVMediaPlayerBusinessError? ->
            error?.let {
                sendErrorEvent(it)
                businessErrorObserver?.let { consumer ->
                    mediator.onBusinessErrorEvent?.removeObserver(consumer)
                }
                // Only the first non-null error is reported, because null events are ignored and
                // do not remove the observer.
                businessErrorObserver = null
            }
        }
        mediator.onBusinessErrorEvent?.observe(businessErrorObserver!!)
    }


    /**
     * 发送开始播放日志
     */
    private fun sendStartPlayElog() {
        coroutineScope.launch(Dispatchers.IO) {
            // Nothing is sent if the content provider is absent or returns null.
            val traceContent = mediator.getStartTraceContent?.invoke() ?: return@launch
            // The copy keeps the basic statistics and replaces only errorType, and the trace text
            // is then written into that copy's logFile.
            repo.sendElog(mediator.createBasicElogStatisticsData().copy(
                errorType = PLVMediaPlayerBusinessError.TRACE_MEDIA_PLAYER_START_PLAY.eventType
            ).apply { logFile.information = traceContent })
        }
    }

    private fun sendLoadingEvent() {
        coroutineScope.launch(Dispatchers.IO) {
            // The three durations come from the same tracer, each summed over a different event
            // category.
            val event = mediator.createBasicQosEvent().copy(
                // 为所有 Duration 字段赋值
                totalDuration = tracer.calculateDuration(PLVQosLoadingTraceEventCategory.TIME),
                businessDuration = tracer.calculateDuration(PLVQosLoadingTraceEventCategory.TIME_BUSINESS),
                playerDuration = tracer.calculateDuration(PLVQosLoadingTraceEventCategory.TIME_PLAYER),
                cause = "loading"
            )
            repo.sendQosEvent(event)
        }
    }

    /**
     * 发送卡顿事件
     */
    private fun sendBufferingEvent(duration: Long) {
        coroutineScope.launch(Dispatchers.IO) {
            // Only totalDuration and cause change, and every other field keeps the mediator's base
            // values.
            val event = mediator.createBasicQosEvent().copy(
                // 卡顿时长写入 totalDuration
                totalDuration = duration,
                cause = "buffer"
            )
            repo.sendQosEvent(event)
        }
    }

    /**
     * 发送播放器错误事件
     */
    private fun sendErrorEvent(error: PLVMediaPlayerBusinessError) {
        coroutineScope.launch(Dispatchers.IO) {
            val event = mediator.createBasicQosEvent().copy(
                // 为 errorCode 赋值
                errorCode = error.code,
                cause = "error"
            )
            repo.sendQosEvent(event)
        }
    }

    private fun hasVideoTrack(): Boolean {
        val trackInfo = mediator.getMediaTrackInfo?.invoke()
        // A missing provider or track list yields false, which lets 10002 count as first render.
        return trackInfo?.any { it.trackType == PLVMediaTrackType.VIDEO } == true
    }
}

/**
 * Runs block between the start and end of one traced event and returns block's value, ending the
 * exact handle that was started.
 */
fun <T> VodQosTraceUseCase.traceEvent(type: PLVQosLoadingTraceEventType, block: () -> T): T {
    val event = markEventStart(type)
    val result = block()
    markEventEnd(event)
    return result
}
