/*
 * Room entity that stores one playback position per video and viewer, keyed by the two IDs joined
 * together.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
internal data class PLVVodMediaPlayProgress(
    var videoId: String,
    var viewerId: String,
    var progress: Long
) {
    @PrimaryKey
    var id: String = videoId + viewerId
}
