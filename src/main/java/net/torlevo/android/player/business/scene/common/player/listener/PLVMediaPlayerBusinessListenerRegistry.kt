/*
 * Provides the in-memory backing for the business listener registry. Every observable starts empty
 * or null except the output mode, which starts as audio-video in both the supported list and the
 * current value. The state adapter mirrors error events into businessErrorState.
 */
package net.torlevo.android.player.business.scene.common.player.listener

import androidx.lifecycle.MutableLiveData

import com.pelrinex.foundationsdk.component.event.PLVMutableEvent
import com.pelrinex.foundationsdk.component.event.mutableEvent
import com.pelrinex.foundationsdk.component.livedata.mutableLiveData

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.listener.callback.DefaultMediaTokenRequestListener
import net.torlevo.android.player.business.scene.common.player.listener.callback.IPLVVodMediaTokenRequestListener

class PLVMediaPlayerBusinessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry {

    override val onBusinessErrorEvent: PLVMutableEvent<PLVMediaPlayerBusinessError?> = mutableEvent(null)

    override val businessErrorState: MutableLiveData<PLVMediaPlayerBusinessError?> = mutableLiveData(null)

    override val currentMediaResource: MutableLiveData<PLVMediaResource?> = mutableLiveData(null)

    /**
     * Supported lists start as empty lists rather than null, so observers can iterate them before
     * any resource is loaded.
     */
    override val supportMediaBitRates: MutableLiveData<List<PLVMediaBitRate?>> = mutableLiveData(emptyList())

    override val currentMediaBitRate: MutableLiveData<PLVMediaBitRate?> = mutableLiveData(null)

    override val supportMediaRoutes: MutableLiveData<List<PLVMediaRoute?>> = mutableLiveData(emptyList())

    override val currentMediaRoute: MutableLiveData<PLVMediaRoute?> = mutableLiveData(null)

    /**
     * Unlike the bit rate and route lists, output modes start with one entry.
     * currentMediaOutputMode starts on that same entry, so the current value begins as a member of
     * the supported list.
     */
    override val supportMediaOutputModes: MutableLiveData<List<PLVMediaOutputMode?>> = mutableLiveData(listOf(PLVMediaOutputMode.AUDIO_VIDEO))

    override val currentMediaOutputMode: MutableLiveData<PLVMediaOutputMode?> = mutableLiveData(PLVMediaOutputMode.AUDIO_VIDEO)

    override val vodVideoJson: MutableLiveData<PLVVodVideoJsonVO?> = mutableLiveData(null)

    override var vodTokenRequestListener: IPLVVodMediaTokenRequestListener = DefaultMediaTokenRequestListener

    /**
     * Restores only the token callback to the default. The LiveData values and any held error are
     * left unchanged, so a clean state needs separate writes.
     */
    override fun resetListeners() {
        vodTokenRequestListener = DefaultMediaTokenRequestListener
    }

}
