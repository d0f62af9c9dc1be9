/*
 * Runs VOD playback setup and changes the stream on request, using coroutines and the use cases
 * for each step. startWithMediaResource works on the IO dispatcher. It fetches the video JSON,
 * posts media info, makes a new play id, calls prepareMediaStart and then starts view logging and
 * progress tracking. Each change method checks its value on Main, stores it in mediator and reruns
 * prepareMediaStart on IO. prepareMediaStart rebuilds mediaDataSource and mediaPlayerOptions from
 * the current selection. destroy stops the two timers that start began.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.pelrinex.foundationsdk.component.livedata.asMutable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTraceEvent
import net.torlevo.android.player.business.scene.common.player.qos.PLVQosLoadingTraceEventType
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.PLVVodMediaPlayerViewModelUseCases
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

class PLVVodMediaPlayerViewModel internal constructor(
    private val coroutineScope: PLVVodMediaPlayerCoroutineScope,
    private val repo: PLVVodMediaPlayerRepo,
    private val useCases: PLVVodMediaPlayerViewModelUseCases,
    val mediator: PLVVodMediaPlayerDataMediator
) {
    /**
     * Public callers see these as read-only LiveData. Inside this class, only setupMediaDataSource
     * gets them, through asMutable, so that use case fills both.
     */
    val mediaPlayerOptions: LiveData<List<PLVMediaPlayerOption>> = MutableLiveData()
    val mediaDataSource: LiveData<PLVMediaDataSource> = MutableLiveData()

    // 准备播放流参数
    private suspend fun prepareMediaStart() {
        // 获取播放凭证
        val qosTraceUseCase = useCases.qosTraceUseCase
        // The start and end marks surround only getVideoToken, so this trace event times just the
        // token request.
        val event: PLVQosLoadingTraceEvent = qosTraceUseCase.markEventStart(PLVQosLoadingTraceEventType.VOD_REQUEST_TOKEN)
        val vo: PLVVodVideoTokenVO = useCases.videoTokenUseCase.getVideoToken()
        qosTraceUseCase.markEventEnd(event)
        useCases.mediaDataSourceUseCase.setupMediaDataSource(mediaDataSource.asMutable(), mediaPlayerOptions.asMutable())
        // This mark comes after the data source is set up, and the event it returns is not kept
        // here.
        useCases.qosTraceUseCase.markEventStart(PLVQosLoadingTraceEventType.PLAYER_FROM_START_TO_RENDER)
        // The token is marked used only after setupMediaDataSource has run. If an earlier step
        // throws, this call is skipped.
        useCases.videoTokenUseCase.markTokenUsed()
    }

    /**
     * 切换码率。
     * 注意，调用顺序必须在 [startWithMediaResource] 之后。
     */
    fun changeBitRate(bitRate: PLVMediaBitRate) {
        // This runs on Main because the LiveData value is set directly. setValue has to be called
        // on the main thread.
        coroutineScope.launch(Dispatchers.Main) {
            // A null list of supported rates makes the check false, so nothing changes. For
            // example, with supported [A, B] and current A, a request for B stores B and reloads.
            // A request for A, or for a rate not in the list, does nothing.
            if (mediator.currentSupportMediaBitRates?.contains(bitRate) == true) {
                if (mediator.currentMediaBitRateLiveData?.value != bitRate) {
                    mediator.currentMediaBitRateLiveData?.value = bitRate
                    // The reload is launched as a child of the Main coroutine, so the network work
                    // runs on IO.
                    launch(Dispatchers.IO) {
                        prepareMediaStart()
                    }
                }
            }
        }
    }

    /**
     * 切换播放流输出类型。
     * 注意，调用顺序必须在 [startWithMediaResource] 之后。
     */
    fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) {
        coroutineScope.launch(Dispatchers.Main) {
            if (mediator.supportMediaOutputMode?.value?.contains(outputMode) == true) {
                if (mediator.currentMediaOutputMode?.value != outputMode) {
                    mediator.currentMediaOutputMode?.value = outputMode
                    launch(Dispatchers.IO) {
                        prepareMediaStart()
                    }
                }
            }
        }
    }

    /**
     * 切换加速线路。
     * 注意，调用顺序必须在 [startWithMediaResource] 之后。
     */
    fun changeRoute(route: PLVMediaRoute) {
        coroutineScope.launch(Dispatchers.Main) {
            if (mediator.currentSupportMediaRoutes?.contains(route) == true) {
                // currentMediaRoute is a plain property, not LiveData, so it is compared and
                // assigned without .value.
                if (mediator.currentMediaRoute != route) {
                    mediator.currentMediaRoute = route
                    launch(Dispatchers.IO) {
                        prepareMediaStart()
                    }
                }
            }
        }
    }

    fun destroy() {
        // 停止上报
        useCases.viewLogUseCase.stopViewLogTimer()

        // 停止观看进度的记录
        useCases.rememberPlayProgressUseCase.stop()
    }

    /**
     * 使用点播的视频资源信息开始播放逻辑。
     */
    fun startWithMediaResource(mediaResource: PLVVodMediaResource) {
        // The steps run one after another in a single coroutine. If any step throws, none of the
        // later steps run, including the view log timer and progress tracking.
        coroutineScope.launch(Dispatchers.IO) {
            useCases.playerErrorHandleUseCase.notifyPlayerStart()

            useCases.qosTraceUseCase.notifyPlayerStart()
            // The PLAYER_TIME event is started here, and the event it returns is not kept.
            useCases.qosTraceUseCase.markEventStart(PLVQosLoadingTraceEventType.PLAYER_TIME)
            // 获取播放器视频信息
            val qosTraceUseCase = useCases.qosTraceUseCase
            val event: PLVQosLoadingTraceEvent =
                qosTraceUseCase.markEventStart(PLVQosLoadingTraceEventType.VOD_REQUEST_VIDEO_JSON)
            val vo: PLVVodVideoJsonVO = useCases.videoJsonUseCase.getVideoJson(mediaResource)
            qosTraceUseCase.markEventEnd(event)

            // 上报播放器播放视频信息
            useCases.mediaInfoUseCase.postMediaInfo()

            // 生成新的播放 id
            useCases.mediaInfoUseCase.generateNewPlayId()

            // 准备播放流的操作
            prepareMediaStart()

            // 启动观看记录的上报
            useCases.viewLogUseCase.startViewLogTimer()

            // 开启观看进度的监听
            useCases.rememberPlayProgressUseCase.start()
        }
    }
}
