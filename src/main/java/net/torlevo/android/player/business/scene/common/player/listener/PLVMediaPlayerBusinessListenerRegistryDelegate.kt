/*
 * Keeps one stable set of player business listeners while the registry behind it can be swapped at
 * runtime. Each time the delegate value changes, every event and LiveData of the new registry is
 * relayed into the matching holder of the local registry, and the local token listener is handed
 * to the new registry. Relays added for a registry are removed at the next swap, so a replaced
 * registry stops feeding values. Every interface member is then read or written through a dynamic
 * proxy.
 */
package net.torlevo.android.player.business.scene.common.player.listener

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.pelrinex.foundationsdk.component.event.PLVEvent
import com.pelrinex.foundationsdk.component.event.PLVMutableEvent
import com.pelrinex.foundationsdk.component.exts.MutableValue
import com.pelrinex.foundationsdk.component.livedata.PLVLiveDataExt
import com.pelrinex.foundationsdk.component.proxy.PLVDynamicProxy
import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.listener.callback.IPLVVodMediaTokenRequestListener

/**
 * desc: plv media player business listener 注册的代理
 */
class PLVMediaPlayerBusinessListenerRegistryDelegate(
    private val self: PLVMediaPlayerBusinessListenerRegistry = PLVMediaPlayerBusinessListenerRegistry(),
    val delegate: MutableValue<IPLVMediaPlayerBusinessListenerRegistry> = MutableValue(),
) : IPLVMediaPlayerBusinessListenerRegistry {
    /**
     * Combines the local registry with a second proxy that resolves to whatever the mutable
     * delegate currently holds, so members are dispatched without naming either target directly.
     */
    private val proxy = PLVDynamicProxy.forClass(IPLVMediaPlayerBusinessListenerRegistry::class.java)
        .proxyAll(
            self,
            PLVDynamicProxy.forClass(IPLVMediaPlayerBusinessListenerRegistry::class.java)
                .delegateToMutable(delegate)
        )

    init {
        // A null registry is skipped by the safe calls, which leaves the local holders with their
        // last values.
        delegate.onMutate { registry ->
            registry?.onBusinessErrorEvent?.relayTo(self.onBusinessErrorEvent)
            registry?.businessErrorState?.relayTo(self.businessErrorState)
            registry?.currentMediaResource?.relayTo(self.currentMediaResource)
            registry?.supportMediaBitRates?.relayTo(self.supportMediaBitRates)
            registry?.currentMediaBitRate?.relayTo(self.currentMediaBitRate)
            registry?.supportMediaRoutes?.relayTo(self.supportMediaRoutes)
            registry?.currentMediaRoute?.relayTo(self.currentMediaRoute)
            registry?.supportMediaOutputModes?.relayTo(self.supportMediaOutputModes)
            registry?.currentMediaOutputMode?.relayTo(self.currentMediaOutputMode)
            registry?.vodVideoJson?.relayTo(self.vodVideoJson)
            // This is a one-time copy made at swap time, so the new registry starts with the
            // listener that was set earlier through this class.
            registry?.vodTokenRequestListener = self.vodTokenRequestListener
        }
    }

    // Forwards values to the target until the delegate is replaced
    private fun <T> PLVEvent<T>.relayTo(event: PLVMutableEvent<T>, mapper: (T) -> T = { it }) {
        // The identity mapper is the default, and every call here uses it, so values pass through
        // unchanged.
        val consumer = PLVSugarUtil.Consumer<T> { event.set(mapper(it)) }
        observe(consumer)
        // This fires at the next replacement of the delegate. Without it, an old registry would
        // keep pushing values alongside the new one.
        delegate.onMutateOnce { removeObserver(consumer) }
    }

    // Forwards values to the target until the delegate is replaced
    private fun <T> LiveData<T>.relayTo(liveData: MutableLiveData<T>, mapper: (T) -> T = { it }) {
        // The value is written through PLVLiveDataExt.setOrPostValue rather than set directly on
        // the target.
        val observer = Observer<T> { PLVLiveDataExt.setOrPostValue(liveData, mapper(it)) }
        // observeForever is not tied to any lifecycle, so only the removal registered on the next
        // line ends this relay.
        observeForever(observer)
        delegate.onMutateOnce { removeObserver(observer) }
    }

    /**
     * Every member below reads through the proxy rather than the local registry or delegate, so
     * the same dispatch rules apply to all of them.
     */
    override val onBusinessErrorEvent: PLVEvent<PLVMediaPlayerBusinessError>
        get() = proxy.onBusinessErrorEvent
    override val businessErrorState: LiveData<PLVMediaPlayerBusinessError>
        get() = proxy.businessErrorState
    override val currentMediaResource: LiveData<PLVMediaResource>
        get() = proxy.currentMediaResource
    override val supportMediaBitRates: LiveData<List<PLVMediaBitRate>>
        get() = proxy.supportMediaBitRates
    override val currentMediaBitRate: LiveData<PLVMediaBitRate>
        get() = proxy.currentMediaBitRate
    override val supportMediaRoutes: LiveData<List<PLVMediaRoute>>
        get() = proxy.supportMediaRoutes
    override val currentMediaRoute: LiveData<PLVMediaRoute>
        get() = proxy.currentMediaRoute
    override val supportMediaOutputModes: LiveData<List<PLVMediaOutputMode>>
        get() = proxy.supportMediaOutputModes
    override val currentMediaOutputMode: LiveData<PLVMediaOutputMode>
        get() = proxy.currentMediaOutputMode
    override val vodVideoJson: LiveData<PLVVodVideoJsonVO>
        get() = proxy.vodVideoJson
    override var vodTokenRequestListener: IPLVVodMediaTokenRequestListener?
        get() = proxy.vodTokenRequestListener
        set(value) {
            // This write goes through the proxy. A registry installed later gets the value copied
            // to it in init.
            proxy.vodTokenRequestListener = value
        }

    /**
     * Resetting is dispatched through the proxy like every other member.
     */
    override fun resetListeners() = proxy.resetListeners()
}
