/*
 * Declares read-only LiveData for a player's size, aspect ratio, buffering, lifecycle and playing
 * state, progress, duration, buffer percent, speed and volume.
 */
package net.torlevo.android.player.core.api.listener

import android.graphics.Rect

import androidx.lifecycle.LiveData

import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio

/**
 * ## 保利威播放器 生命状态/播放状态/播放器属性 监听器注册表
 */
interface IPLVMediaPlayerStateListenerRegistry {
    /**
     * Every value type is nullable, so observers must handle null as well as real values.
     */
    val videoSize: LiveData<Rect?>
    val aspectRatio: LiveData<PLVMediaPlayerAspectRatio?>
    val isBuffering: LiveData<Boolean?>

    val playerState: LiveData<PLVMediaPlayerState?>
    val playingState: LiveData<PLVMediaPlayerPlayingState?>

    val progressState: LiveData<Long?>
    val durationState: LiveData<Long?>
    val bufferPercent: LiveData<Float?>

    val speed: LiveData<Float?>
    val volume: LiveData<Int?>
}
