/*
 * Lists the event channels a player core must expose, with one PLVEvent per kind of player event,
 * each typed by its own event payload class.
 */
package net.torlevo.android.player.core.api.listener

import com.pelrinex.foundationsdk.component.event.PLVEvent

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
 * ## 保利威播放器事件监听器注册表
 */
interface IPLVMediaPlayerEventListenerRegistry {
    /**
     * Each property here is only a getter. Implementers decide whether the same PLVEvent instance
     * is returned on every read.
     */
    val onInfo: PLVEvent<PLVMediaPlayerOnInfoEvent>
    val onError: PLVEvent<PLVMediaPlayerOnErrorEvent>
    val onSeiRefresh: PLVEvent<PLVMediaPlayerOnSeiRefreshEvent>
    val onBuffering: PLVEvent<PLVMediaPlayerOnBufferingEvent>
    val onPrepared: PLVEvent<PLVMediaPlayerOnPreparedEvent>
    val onCompleted: PLVEvent<PLVMediaPlayerOnCompletedEvent>
    /**
     * The last three names carry an "Event" suffix and the first six do not. Implementations and
     * callers must use these names exactly as written.
     */
    val onSeekStartEvent: PLVEvent<PLVMediaPlayerOnSeekStartEvent>
    val onSeekCompleteEvent: PLVEvent<PLVMediaPlayerOnSeekCompleteEvent>
    val onVideoSizeChangedEvent: PLVEvent<PLVMediaPlayerOnVideoSizeChangedEvent>
}
