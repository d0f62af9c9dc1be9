/*
 * Carries a player info notice to listeners: the player core, a `what` code and an `extra` value,
 * with equality and hashing generated by the data class. The companion lists the known `what`
 * codes, from low numbers up to a block of kernel extension codes near 10000. A listener branches
 * on `what` by equality. Nothing here rejects a value outside this table.
 */
package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/** 播放信息事件 */
data class PLVMediaPlayerOnInfoEvent(

    /**
     * 播放器对象
     */
    val mediaPlayer: IPLVMediaPlayerCore,

    /**
     * 播放信息的说明
     */
    val what: Int,

    val extra: Int
) {

    /**
     * The values are not grouped by meaning. For example, accurate seek complete is 10100, above
     * the 10002–10009 extension block. Rotation change is 10001, yet it is listed apart from that
     * block. Stalls use 701 to start and 702 to end, and 700, 703 and 800–802 sit near them.
     */
    companion object {

        /**
         * 未知信息
         */
        const val MEDIA_INFO_UNKNOWN: Int = 1

        /**
         * 视频开始渲染
         */
        const val MEDIA_INFO_VIDEO_RENDERING_START: Int = 3

        /**
         * 视频精确seek完成
         */
        const val MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE: Int = 10100

        /**
         * 视频旋转方向改变回调
         */
        const val MEDIA_INFO_VIDEO_ROTATION_CHANGED: Int = 10001

        /**
         * 卡顿开始 开始渲染卡顿show loading，需要的屏幕中间区域放置个缓冲loading动画
         */
        const val MEDIA_INFO_BUFFERING_START: Int = 701

        /**
         * 卡顿解决 恢复正常，隐藏中间loading动画，继续播放驱动
         */
        const val MEDIA_INFO_BUFFERING_END: Int = 702

        /**
         * 网络带宽信息
         */
        const val MEDIA_INFO_NETWORK_BANDWIDTH: Int = 703

        /**
         * 视频解码跟不上
         */
        const val MEDIA_INFO_VIDEO_TRACK_LAGGING: Int = 700

        /**
         * 作为下一个播放器开始播放
         */
        const val MEDIA_INFO_STARTED_AS_NEXT: Int = 2

        /**
         * 音视频交错不正确
         */
        const val MEDIA_INFO_BAD_INTERLEAVING: Int = 800

        /**
         * 元数据更新
         */
        const val MEDIA_INFO_METADATA_UPDATE: Int = 802

        /**
         * 无法seek到指定位置
         */
        const val MEDIA_INFO_NOT_SEEKABLE: Int = 801

        /**
         * 字幕超时
         */
        const val MEDIA_INFO_SUBTITLE_TIMED_OUT: Int = 902

        /**
         * Unsupported subtitle code, in the 900–902 subtitle group with the subtitle timeout code.
         */
        const val MEDIA_INFO_UNSUPPORTED_SUBTITLE: Int = 901

        /**
         * Timed text error code, the lowest of the 900–902 subtitle codes.
         */
        const val MEDIA_INFO_TIMED_TEXT_ERROR: Int = 900

        // 影音内核扩展消息
        //--------------------------------------

        /**
         * 音频开始渲染
         */
        const val MEDIA_INFO_AUDIO_RENDERING_START: Int = 10002

        /** 音频解码  */
        const val MEDIA_INFO_AUDIO_DECODED_START: Int = 10003

        /** 视频解码  */
        const val MEDIA_INFO_VIDEO_DECODED_START: Int = 10004

        /** 视频流解复用  */
        const val MEDIA_INFO_OPEN_INPUT: Int = 10005

        /** 发现Stream流  */
        const val MEDIA_INFO_FIND_STREAM_INFO: Int = 10006

        /** Stream的component  */
        const val MEDIA_INFO_COMPONENT_OPEN: Int = 10007

        /** 视频seek渲染  */
        const val MEDIA_INFO_VIDEO_SEEK_RENDERING_START: Int = 10008

        /** 音频seek渲染  */
        const val MEDIA_INFO_AUDIO_SEEK_RENDERING_START: Int = 10009
    }
}
