/*
 * Plays a raw sound resource once, creating a new player on each call and releasing it on
 * completion; any failure is printed, not thrown.
 */
package com.ixlavia.im.app

import android.media.AudioManager
import android.media.MediaPlayer

import com.ixlavia.base.BaseApplication

object ChatMediaPlayer {

    fun play(rid:Int){
        try {
            val player = MediaPlayer.create(BaseApplication.CONTEXT,rid)
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // No reference to the player is kept, so this listener is its only release.
            player.setOnCompletionListener { player.release() }
            player.start()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}
