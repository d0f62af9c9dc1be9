package net.torlevo.android.player.core.api

import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * ## 保利威播放器核心接口
 * 播放器核心类，定义了播放器核心的基本方法和事件监听器。
 *
 * 你应该基于本接口实现自己的播放器核心，并通过 SPI 接口注入到播放器框架中供播放器工厂类查找和使用。
 */
interface IPLVMediaPlayerCore : IPLVMediaPlayerControl {

    /**
     * ### 播放器核心标识符
     * 播放器核心的唯一标识符，用于区分不同的播放器核心。
     */
    fun identifier(): String

    /**
     * ### 设置渲染器
     */
    fun setRenderView(renderView: IPLVMediaPlayerRenderView?)

    /**
     * ### 设置画面比例
     */
    fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio?)

    /**
     * ## 设置日志级别
     */
    fun setLogLevel(logLevel: PLVMediaPlayerLogLevel?)

    /**
     * ### 设置播放器参数
     */
    fun setPlayerOption(options: List<PLVMediaPlayerOption>)

    /**
     * ### 设置播放数据源
     */
    fun setDataSource(dataSource: PLVMediaDataSource)

    /**
     * ### 播放器生命状态/播放状态/播放器属性 事件监听器注册表
     */
    fun getStateListenerRegistry(): IPLVMediaPlayerStateListenerRegistry

    /**
     * ### 播放器事件监听器注册表
     */
    fun getEventListenerRegistry(): IPLVMediaPlayerEventListenerRegistry

    /**
     * ### 销毁播放器
     */
    fun destroy()
}
