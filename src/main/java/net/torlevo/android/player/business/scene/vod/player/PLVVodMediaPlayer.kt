/*
 * Plays on-demand media by passing resource, bit rate, output mode and route changes to a view
 * model that is resolved from this player's own dependency scope, while the playback interface
 * itself comes from the delegate. The view model publishes player options and data sources.
 * Observers registered at construction store those options and build or reuse a core player for
 * each data source. Through callbacks, the mediator reads traffic, track info, trace content and
 * options from whichever core player is current.
 */
package net.torlevo.android.player.business.scene.vod.player

import com.pelrinex.foundationsdk.component.di.IPLVDependScope
import com.pelrinex.foundationsdk.component.di.PLVDependDelegate
import com.pelrinex.foundationsdk.component.di.PLVDependScope
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.common.player.PLVBaseMediaPlayerDelegate
import net.torlevo.android.player.business.scene.common.player.listener.adapter.PLVMediaPlayerBusinessStateAdapter
import net.torlevo.android.player.business.scene.vod.viewmodel.PLVVodMediaPlayerViewModel
import net.torlevo.android.player.core.api.PLVMediaPlayerFactory
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

class PLVVodMediaPlayer(
    private val delegate: PLVBaseMediaPlayerDelegate = PLVBaseMediaPlayerDelegate(),
) : IPLVMediaPlayer by delegate {

    private val dependScope: IPLVDependScope = PLVDependScope.create()
    private val viewModel by PLVDependDelegate<PLVVodMediaPlayerViewModel>(
        PLVVodMediaPlayerViewModel::class.java.name,
        dependScope
    )
    /**
     * The adapter is bound to this player, and each public change below clears its error state
     * after handing the change to the view model.
     */
    private val businessStateAdapter = PLVMediaPlayerBusinessStateAdapter(this)

    // The core player instance is owned by the delegate
    private var corePlayer by delegate::internalPlayer

    init {
        viewModel.mediator.setBusinessListenerRegistry(businessListenerRegistry)
        viewModel.mediator.setStateListenerRegistry(stateListenerRegistry)
        viewModel.mediator.setEventListenerRegistry(eventListenerRegistry)
        // These callbacks read corePlayer each time they run, so they follow any replacement made
        // in applyDataSource. Before a core player exists they yield 0, an empty list or null.
        viewModel.mediator.setGetTrafficByteCount { corePlayer?.trafficStatisticByteCount ?: 0L }
        viewModel.mediator.setGetMediaTrackInfo { corePlayer?.trackInfo ?: emptyList() }
        viewModel.mediator.setGetStartTraceContent { corePlayer?.startTraceContent }
        viewModel.mediator.setAutoContinueEnable {
            delegate.configStorage.enableAutoContinue
        }
        // The combined option set is rebuilt from both storages on every call, so later edits to
        // either storage are picked up.
        viewModel.mediator.setGetPlayerOptions {
            delegate.configStorage.externalPlayerOptionStorage
                .plus(delegate.configStorage.internalPlayerOptionStorage)
        }
        viewModel.mediaPlayerOptions.observeForever {
            applyPlayerOptions(it)
        }
        viewModel.mediaDataSource.observeForever {
            applyDataSource(it)
        }
    }

    override fun changeBitRate(bitRate: PLVMediaBitRate) {
        viewModel.changeBitRate(bitRate)
        businessStateAdapter.resetErrorState()
    }

    override fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) {
        viewModel.changeMediaOutputMode(outputMode)
        businessStateAdapter.resetErrorState()
    }

    override fun changeRoute(route: PLVMediaRoute) {
        viewModel.changeRoute(route)
        businessStateAdapter.resetErrorState()
    }

    /**
     * The scope is destroyed last because the view model was resolved from it. The core player
     * reference is cleared after the delegate is destroyed.
     */
    override fun destroy() {
        viewModel.destroy()
        delegate.destroy()
        corePlayer = null
        dependScope.destroy()
    }

    /**
     * Restart replays the mediator's current resource through setMediaResource. When there is
     * none, only the error state is reset.
     */
    override fun restart() {
        val currentMediaResource = viewModel.mediator.currentMediaResource
        if (currentMediaResource != null) {
            setMediaResource(currentMediaResource)
        }
        businessStateAdapter.resetErrorState()
    }

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        // Resources that are not PLVVodMediaResource return here without touching the view model
        // or resetting the error state.
        if (mediaResource !is PLVVodMediaResource) {
            return
        }
        viewModel.startWithMediaResource(mediaResource)
        businessStateAdapter.resetErrorState()
    }

    private fun applyPlayerOptions(playerOptions: List<PLVMediaPlayerOption>?) {
        // Clearing first keeps options from an earlier publish from lingering. A null list leaves
        // the storage empty and sends nothing to the core player.
        delegate.configStorage.internalPlayerOptionStorage.clean()
        if (playerOptions != null) {
            playerOptions.forEach {
                // Entries are keyed by it.option, so if one list holds two entries with the same
                // key, the later one wins.
                delegate.configStorage.internalPlayerOptionStorage.set(it.option, it)
            }
            corePlayer?.setPlayerOption(playerOptions)
        }
    }

    private fun applyDataSource(dataSource: PLVMediaDataSource?) {
        if (dataSource != null) {
            // The factory receives the current core player so it can hand it back for reuse. Only
            // a different instance causes the old player to be destroyed and replaced. A null data
            // source leaves the current player untouched.
            val newCorePlayer = PLVMediaPlayerFactory.create(dataSource, corePlayer)
            if (corePlayer != newCorePlayer) {
                corePlayer?.destroy()
                corePlayer = newCorePlayer
            }
            // The data source is applied to the reused player and to a newly created one alike.
            corePlayer?.setDataSource(dataSource)
        }
    }
}
