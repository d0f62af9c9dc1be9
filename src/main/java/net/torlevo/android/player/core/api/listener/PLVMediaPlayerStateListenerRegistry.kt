/*
 * Backs each state of IPLVMediaPlayerStateListenerRegistry with a MutableLiveData, built through
 * PLVLiveDataExt.mutableLiveData with a starting value. Each override narrows LiveData to
 * MutableLiveData, so holders of this class can set values while interface users only observe.
 */
package net.torlevo.android.player.core.api.listener

import android.graphics.Rect

import androidx.lifecycle.MutableLiveData

import com.pelrinex.foundationsdk.component.livedata.PLVLiveDataExt

import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio

/**
 * ## IMediaPlayer State 监听器集合
 */
open class PLVMediaPlayerStateListenerRegistry : IPLVMediaPlayerStateListenerRegistry {

    //-- Playing State --//

    override val playingState: MutableLiveData<PLVMediaPlayerPlayingState?> = PLVLiveDataExt.mutableLiveData(PLVMediaPlayerPlayingState.PAUSING)

    //-- Player State --//

    override val playerState: MutableLiveData<PLVMediaPlayerState?> = PLVLiveDataExt.mutableLiveData(PLVMediaPlayerState.STATE_IDLE)
    /**
     * The starting values are a playing state of PAUSING, a player state of STATE_IDLE and not
     * buffering.
     */
    override val isBuffering: MutableLiveData<Boolean?> = PLVLiveDataExt.mutableLiveData(false)

    //-- Progress State --//

    override val progressState: MutableLiveData<Long?> = PLVLiveDataExt.mutableLiveData(0L)
    /**
     * Duration starts at 0L, like progress, so consumers that divide progress by duration must
     * guard against zero before the real duration arrives.
     */
    override val durationState: MutableLiveData<Long?> = PLVLiveDataExt.mutableLiveData(0L)
    override val bufferPercent: MutableLiveData<Float?> = PLVLiveDataExt.mutableLiveData(0f)

    //-- Playback property --//

    override val speed: MutableLiveData<Float?> = PLVLiveDataExt.mutableLiveData(1f)
    /**
     * The speed of 1f and volume of 100 match the defaults in PLVMediaPlayerConfigStorage.
     */
    override val volume: MutableLiveData<Int?> = PLVLiveDataExt.mutableLiveData(100)

    //-- Video Info --//

    override val videoSize: MutableLiveData<Rect?> = PLVLiveDataExt.mutableLiveData(Rect(0, 0, 0, 0))
    /**
     * Aspect ratio starts as null, unlike the FIT_PARENT default in PLVMediaPlayerConfigStorage,
     * so observers see null until a value is set.
     */
    override val aspectRatio: MutableLiveData<PLVMediaPlayerAspectRatio?> = PLVLiveDataExt.mutableLiveData(null)
}
