/*
 * Mutable Serializable holder; path and file are separate fields, so the local path survives when
 * file gets the server address.
 */
package com.ixlavia.im.data.bean

import java.io.Serializable

/**
 * 文件消息的内容（消息 content 里的 JSON）：文件名、本地路径、大小（字节），上传后 file 为服务端地址。
 */
class ChatFile : Serializable {
    var name: String? = null
    var path: String? = null
    var file: String? = null
    var size: Long = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
