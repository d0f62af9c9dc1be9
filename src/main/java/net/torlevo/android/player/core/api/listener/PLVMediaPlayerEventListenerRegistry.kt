/*
 * Builds each event channel once with mutableEvent when the registry is constructed. Because every
 * property is a val, listeners attached to a channel stay with that object for the registry's
 * lifetime.
 */
package net.torlevo.android.player.core.api.listener

import com.pelrinex.foundationsdk.component.event.mutableEvent

import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnBufferingEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnCompletedEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnPreparedEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnSeekCompleteEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnSeekStartEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnSeiRefreshEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnVideoSizeChangedEvent

/**
 * ## IMediaPlayer 监听器集合
 */
open class PLVMediaPlayerEventListenerRegistry : IPLVMediaPlayerEventListenerRegistry {
    /**
     * The property types are inferred from mutableEvent. Code holding this class sees that
     * narrower type, while code holding IPLVMediaPlayerEventListenerRegistry sees only PLVEvent.
     */
    override val onPrepared = mutableEvent<PLVMediaPlayerOnPreparedEvent>()
    override val onCompleted = mutableEvent<PLVMediaPlayerOnCompletedEvent>()
    override val onError = mutableEvent<PLVMediaPlayerOnErrorEvent>()
    override val onInfo = mutableEvent<PLVMediaPlayerOnInfoEvent>()
    override val onBuffering = mutableEvent<PLVMediaPlayerOnBufferingEvent>()
    override val onSeiRefresh = mutableEvent<PLVMediaPlayerOnSeiRefreshEvent>()
    override val onSeekStartEvent = mutableEvent<PLVMediaPlayerOnSeekStartEvent>()
    override val onSeekCompleteEvent = mutableEvent<PLVMediaPlayerOnSeekCompleteEvent>()
    override val onVideoSizeChangedEvent = mutableEvent<PLVMediaPlayerOnVideoSizeChangedEvent>()
}
