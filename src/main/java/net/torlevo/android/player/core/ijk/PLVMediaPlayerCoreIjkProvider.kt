package net.torlevo.android.player.core.ijk

import com.pelrinex.foundationsdk.component.proxy.PLVDynamicProxy
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.IPLVMediaPlayerCoreProvider
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.ijk.impl.PLVMediaPlayerCoreIjkImpl

/**
 * 定义基于 Ijk 的 MediaPlayerCore 提供器
 */
class PLVMediaPlayerCoreIjkProvider : IPLVMediaPlayerCoreProvider {

    /**
     * 为 MediaPlayerCore 提供标识符
     */
    override fun coreIdentifier() = "PLVMediaPlayerCoreIjkImpl"

    /**
     * 提供 MediaPlayerCore 实例
     */
    override fun provide(): IPLVMediaPlayerCore = PLVMediaPlayerCoreIjkImpl().let {
        // One proxy stands for the core and both listener adapters, so a call on
        // IPLVMediaPlayerCore can reach whichever of the three implements it.
        PLVDynamicProxy.forClass(IPLVMediaPlayerCore::class.java)
            .proxyAll(
                *arrayOf<IPLVMediaPlayerCore>(it, it.stateListenerAdapter, it.eventListenerAdapter)
            ) as IPLVMediaPlayerCore
    }

    /**
     * 为传入的媒体源进行评分，取值应该在 [0, 100]
     * 映射到 PLVMediaPlayerCoreProvider 的置信度，最终决议时会选择置信度最大的提供者
     * 探测行为通过指定视频源的来源（通常可通过其后缀判断）或其他特征来实现，可参考以下示例：
     * ```
     *  return when {
     *      dataSource is PLVUrlMediaDataSource -> {
     *          val url = dataSource.url
     *          when {
     *              url.contains(".m3u8") -> 70f
     *              url.startsWith("rtmp") -> 0f
     *              else -> 10f
     *          }
     *      }
     *      else -> 0f
     *  }
     * ```
     */
    override fun probe(dataSource: PLVMediaDataSource): Float {
        // Always answers the highest score in the [0, 100] range, so this provider wins for any
        // data source unless another also answers 100.
        return 100f
    }

}
