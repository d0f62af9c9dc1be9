/*
 * Mirrors the ten player-state LiveData of whichever registry is set into delegate onto this
 * registry's own LiveData, so observers of this object keep the same instances when the source is
 * swapped. Each relay adds a forever observer on the source and hands its removal to the
 * delegate's onMutateOnce callback.
 */
package net.torlevo.android.player.core.api.listener

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.pelrinex.foundationsdk.component.exts.MutableValue
import com.pelrinex.foundationsdk.component.livedata.PLVLiveDataExt

class PLVMediaPlayerStateListenerRegistryDelegate : PLVMediaPlayerStateListenerRegistry() {

    /**
     * A null value returns before adding relays, so nothing is mirrored until a non-null registry
     * is set.
     */
    val delegate: MutableValue<IPLVMediaPlayerStateListenerRegistry?> = MutableValue<IPLVMediaPlayerStateListenerRegistry?>().apply {
        onMutate { registry ->
            registry ?: return@onMutate

            registry.playingState.relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.playingState)
            registry.playerState.relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.playerState)
            registry.isBuffering.relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.isBuffering)
            registry.progressState.relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.progressState)
            registry.durationState.relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.durationState)
            registry.bufferPercent.relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.bufferPercent)
            registry.speed.relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.speed)
            registry.volume.relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.volume)
            registry.videoSize.relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.videoSize)
            registry.aspectRatio.relayTo(this@PLVMediaPlayerStateListenerRegistryDelegate.aspectRatio)
        }
    }

    // Mirrors this LiveData into [liveData] until the delegate changes again.
    private fun <T> LiveData<T>.relayTo(
        liveData: MutableLiveData<T>,
        mapper: (T) -> T = { it }
    ) {
        val observer = Observer<T> {
            PLVLiveDataExt.setOrPostValue(liveData, mapper(it))
        }
        // observeForever is not tied to any lifecycle, so the onMutateOnce removal below is the
        // only step that detaches this observer from the source.
        observeForever(observer)
        delegate.onMutateOnce {
            removeObserver(observer)
        }
    }

}
