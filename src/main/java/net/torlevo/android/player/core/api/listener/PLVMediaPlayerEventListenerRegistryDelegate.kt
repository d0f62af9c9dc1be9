/*
 * Forwards the events of whichever registry is held in delegate into this registry's own events,
 * so listeners attached here stay attached when the backing registry changes. Each change of
 * delegate runs the onMutate block, which links all nine source events to their matching events
 * here; a null value links nothing.
 */
package net.torlevo.android.player.core.api.listener

import com.pelrinex.foundationsdk.component.event.PLVEvent
import com.pelrinex.foundationsdk.component.event.PLVMutableEvent
import com.pelrinex.foundationsdk.component.exts.MutableValue
import com.pelrinex.foundationsdk.utils.PLVSugarUtil

/**
 * # PLVMediaPlayerEventListenerRegistryDelegate
 *
 * 触发器实现。
 *
 * @property delegate 内部触发器
 *
 * @see PLVMediaPlayerEventListenerRegistry
 */
internal class PLVMediaPlayerEventListenerRegistryDelegate : PLVMediaPlayerEventListenerRegistry() {

    /**
     * Holds the registry whose events are forwarded; setting it is what starts the forwarding.
     */
    val delegate = MutableValue<IPLVMediaPlayerEventListenerRegistry>()

    init {
        delegate.onMutate { value ->
            value?.run {

                onPrepared.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onPrepared)
                onCompleted.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onCompleted)
                onError.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onError)
                onInfo.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onInfo)
                onBuffering.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onBuffering)
                onSeiRefresh.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onSeiRefresh)
                onSeekStartEvent.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onSeekStartEvent)
                onSeekCompleteEvent.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onSeekCompleteEvent)
                onVideoSizeChangedEvent.relayTo(this@PLVMediaPlayerEventListenerRegistryDelegate.onVideoSizeChangedEvent)

            }
        }
    }

    /**
     * Puts each value from this source event, passed through mapper (unchanged by default), into
     * the target event.
     */
    private fun <T> PLVEvent<T>.relayTo(event: PLVMutableEvent<T>, mapper: (T) -> T = { it }) {
        val consumer = PLVSugarUtil.Consumer<T> {
            event.set(mapper(it))
        }.also { this.observe(it) }

        // The same consumer instance is kept so that removeObserver, run through
        // delegate.onMutateOnce, can detach it from the old source.
        delegate.onMutateOnce { this.removeObserver(consumer) }
    }

}
