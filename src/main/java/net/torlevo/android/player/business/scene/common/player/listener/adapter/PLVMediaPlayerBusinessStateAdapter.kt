/*
 * Keeps businessErrorState in step with one player's error event stream, starting as soon as it is
 * constructed.
 */
package net.torlevo.android.player.business.scene.common.player.listener.adapter

import com.pelrinex.foundationsdk.component.livedata.asMutable

import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer

/**
 * 播放器业务状态适配
 */
internal class PLVMediaPlayerBusinessStateAdapter(
    private val source: IPLVMediaPlayer
) {

    init {
        observeBusinessErrors()
    }

    private fun observeBusinessErrors() {
        // postValue delivers on the main thread, so several errors posted in quick succession may
        // reach observers only as the last one.
        source.businessListenerRegistry.onBusinessErrorEvent.observe { err ->
            source.businessListenerRegistry.businessErrorState.asMutable().postValue(err)
        }
    }

    fun resetErrorState() {
        source.businessListenerRegistry.businessErrorState.asMutable().postValue(null)
    }

}
