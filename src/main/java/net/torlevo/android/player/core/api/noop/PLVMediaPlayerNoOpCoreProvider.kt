/*
 * Provides the no-op core: each provide call builds a fresh instance, and probe gives -100 for any
 * data source without reading it.
 */
package net.torlevo.android.player.core.api.noop

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.IPLVMediaPlayerCoreProvider
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

/**
 * 空实现的播放核心提供实现类
 */
public class PLVMediaPlayerNoOpCoreProvider : IPLVMediaPlayerCoreProvider {
    /**
     * Same string the core's identifier returns.
     */
    override fun coreIdentifier(): String = PLVMediaPlayerNoOpCore::class.java.simpleName

    override fun provide(): IPLVMediaPlayerCore {
        return PLVMediaPlayerNoOpCore()
    }

    override fun probe(dataSource: PLVMediaDataSource): Float {
        return -100f
    }
}
