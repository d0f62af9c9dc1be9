/*
 * Delivers SEI data from the video stream to listeners, tagged with the player and an integer
 * type, where data may be null. A data class compares arrays by reference, so equals and hashCode
 * are overridden to compare the bytes by content.
 */
package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/** 视频SEI的信息回调事件 */
data class PLVMediaPlayerOnSeiRefreshEvent(

    /**
     * 播放器对象
     */
    val mediaPlayer: IPLVMediaPlayerCore,

    /**
     * SEI的类型
     */
    val seiType: Int,

    /**
     * SEI的数据
     */
    val data: ByteArray?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PLVMediaPlayerOnSeiRefreshEvent

        if (mediaPlayer != other.mediaPlayer) return false
        if (seiType != other.seiType) return false
        // A null array on only one side makes the events unequal. Two nulls count as equal.
        if (data != null) {
            if (other.data == null) return false
            if (!data.contentEquals(other.data)) return false
        } else if (other.data != null) return false

        return true
    }

    /**
     * Combines the fields with the factor 31 in the same order as equals. Null data hashes to 0,
     * so equal events get equal hashes.
     */
    override fun hashCode(): Int {
        var result = mediaPlayer.hashCode()
        result = 31 * result + seiType
        result = 31 * result + (data?.contentHashCode() ?: 0)
        return result
    }
}
