/*
 * Serializable holder; length defaults to 0 and file to null until set.
 */
package com.ixlavia.im.data.bean

import java.io.Serializable

/**
 * 语音消息的内容（消息 content 里的 JSON）：录音文件名（在 CACHE_DIR_VOICE 下，上传后为服务端地址）和时长（秒）。
 */
class ChatVoice : Serializable {
    var file: String? = null
    var length: Int = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
