/*
 * Carries a playback error from a player core to listeners, with the player that raised it and two
 * integer codes. The `what` value is matched against the constants below, while `extra` is passed
 * along as given.
 */
package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/** 播放错误事件 */
data class PLVMediaPlayerOnErrorEvent(

    /**
     * 播放器对象
     */
    val mediaPlayer: IPLVMediaPlayerCore,

    /**
     * 错误说明
     */
    val what: Int,

    val extra: Int
) {

    /**
     * The codes are both positive and negative, so the sign alone does not tell you the kind of
     * error. Compare `what` to each constant by equality.
     */
    companion object {

        /**
         * 一般错误
         */
        const val MEDIA_ERROR_UNKNOWN: Int = 1

        /**
         * 服务挂掉了
         */
        const val MEDIA_ERROR_SERVER_DIED: Int = 100

        /**
         * 不支持渐进式播放
         */
        const val MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: Int = 200

        /**
         * 包结构不匹配
         */
        const val MEDIA_ERROR_MALFORMED: Int = -1007

        /**
         * 文件或网络相关的IO操作错误
         */
        const val MEDIA_ERROR_IO: Int = -1004

        /**
         * 操作超时错误
         */
        const val MEDIA_ERROR_TIMED_OUT: Int = -110

        /**
         * 比特流不支持
         */
        const val MEDIA_ERROR_UNSUPPORTED: Int = -1010
    }
}
