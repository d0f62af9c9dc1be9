/*
 * Declares the observable state that a media player's business layer publishes: errors, the
 * current resource, the supported and chosen bit rates, routes and output modes, and the video
 * info. It also declares the replaceable callback that supplies video tokens. Consumers see
 * read-only LiveData and events, while writes go through the implementation's mutable types.
 */
package net.torlevo.android.player.business.scene.common.player.listener

import androidx.lifecycle.LiveData

import com.pelrinex.foundationsdk.component.event.PLVEvent

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.listener.callback.IPLVVodMediaTokenRequestListener

/**
 * The state adapter copies each value of onBusinessErrorEvent into businessErrorState. That way
 * the latter keeps the most recent error until something resets it to null.
 */
interface IPLVMediaPlayerBusinessListenerRegistry {

    /**
     * 业务错误事件
     */
    val onBusinessErrorEvent: PLVEvent<PLVMediaPlayerBusinessError?>

    /**
     * 业务错误状态
     */
    val businessErrorState: LiveData<PLVMediaPlayerBusinessError?>

    /**
     * 当前媒体资源
     */
    val currentMediaResource: LiveData<PLVMediaResource?>

    /**
     * 当前支持的码率
     */
    val supportMediaBitRates: LiveData<List<PLVMediaBitRate?>>

    /**
     * 当前使用的码率
     */
    val currentMediaBitRate: LiveData<PLVMediaBitRate?>

    /**
     * 当前支持的线路
     */
    val supportMediaRoutes: LiveData<List<PLVMediaRoute?>>

    /**
     * 当前使用的线路
     */
    val currentMediaRoute: LiveData<PLVMediaRoute?>

    /**
     * 当前支持的播放模式
     */
    val supportMediaOutputModes: LiveData<List<PLVMediaOutputMode?>>

    /**
     * 当前使用的播放模式
     */
    val currentMediaOutputMode: LiveData<PLVMediaOutputMode?>

    /**
     * 点播视频播放信息
     */
    val vodVideoJson: LiveData<PLVVodVideoJsonVO?>

    /**
     * 点播-Token校验信息获取回调
     */
    var vodTokenRequestListener: IPLVVodMediaTokenRequestListener

    /**
     * 重置所有监听器
     */
    fun resetListeners()

}
