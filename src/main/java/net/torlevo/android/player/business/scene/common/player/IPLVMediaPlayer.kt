package net.torlevo.android.player.business.scene.common.player

import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/**
 * desc: 业务场景下, 播放器实例的通用接口
 */
interface IPLVMediaPlayer : IPLVMediaPlayerCore {

    /**
     * 业务相关监听器注册表
     */
    val businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry

    /**
     * 设置是否自动继续
     *
     * @param autoContinue 是否自动继续
     */
    fun setAutoContinue(autoContinue: Boolean)

    /**
     * 设置媒体资源
     *
     * @param mediaResource 媒体资源
     */
    fun setMediaResource(mediaResource: PLVMediaResource)

    /**
     * 改变码率
     *
     * @param bitRate 码率
     */
    fun changeBitRate(bitRate: PLVMediaBitRate)

    /**
     * 改变播放模式
     *
     * @param outputMode 播放模式
     */
    fun changeMediaOutputMode(outputMode: PLVMediaOutputMode)

    /**
     * 改变播放线路
     *
     * @param route 播放线路
     */
    fun changeRoute(route: PLVMediaRoute)

    /**
     * 重启播放器
     */
    fun restart()
}
