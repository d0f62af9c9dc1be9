/*
 * Serializable holder with zero size and duration by default; mode starts at 1, so an unset video
 * counts as portrait.
 */
package com.ixlavia.im.data.bean

import java.io.Serializable

/**
 * 视频消息的内容（消息 content 里的 JSON）：video 为视频文件名、image 为首帧文件名（都在 CACHE_DIR_VIDEO 下），
 * file 为本地路径，上传后为服务端地址；size 字节，duration 秒，mode 0 横屏 1 竖屏。
 */
class SNSVideo : Serializable {
    var file: String? = null
    var video: String? = null
    var image: String? = null
    var size: Long = 0
    var duration: Int = 0
    var mode: Byte = 1

    companion object {
        private const val serialVersionUID = 1L
    }
}
