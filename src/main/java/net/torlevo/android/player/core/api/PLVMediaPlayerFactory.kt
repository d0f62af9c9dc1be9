/*
 * Picks a player core for a data source from the IPLVMediaPlayerCoreProvider implementations found
 * through ServiceLoader, ranking them by their probe score. A passed-in core is reused when its
 * identifier equals the top-ranked provider's coreIdentifier. Otherwise the top provider builds a
 * new core, and a PLVMediaPlayerNoOpCore is returned when no provider is found.
 */
package net.torlevo.android.player.core.api

import java.util.ServiceLoader

import net.torlevo.android.player.core.api.noop.PLVMediaPlayerNoOpCore
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

/**
 * ## 保利威播放器工厂类
 * 提供通过 SPI 接口获取播放器的多核心获取方式，确保在提供了多个播放器核心的情况下，获取到最合适的那个播放器核心。
 */
object PLVMediaPlayerFactory {

    private val providers = ServiceLoader.load(IPLVMediaPlayerCoreProvider::class.java)

    private fun IPLVMediaPlayerCore.matchesCurrentCore(
        dataSource: PLVMediaDataSource
    ): Boolean {
        // A null provider scores 0f, and ties keep the first provider met. If no provider exists,
        // the left side is null, which never equals the non-null identifier, so no old core is
        // reused. Example: with scores 0.2 and 0.8, only the 0.8 provider's id counts.
        return providers.maxByOrNull { provider -> provider?.probe(dataSource) ?: 0f }?.coreIdentifier() == identifier()
    }

    /**
     * ## 创建播放器
     * 注意：如果当前数据源绑定的最佳播放器核心跟外部提供的当前播放器核心一致，则会复用当前播放器核心，否则会创建新的播放器核心。
     */
    fun create(
        dataSource: PLVMediaDataSource,
        oldPlayerCore: IPLVMediaPlayerCore? = null
    ): IPLVMediaPlayerCore {
        return when {
            // Providers are probed again here when the old core is absent or does not match.
            oldPlayerCore != null && oldPlayerCore.matchesCurrentCore(dataSource) -> oldPlayerCore
            else -> providers.maxByOrNull { provider -> provider?.probe(dataSource) ?: 0f }?.provide() ?: PLVMediaPlayerNoOpCore()
        }
    }
}
