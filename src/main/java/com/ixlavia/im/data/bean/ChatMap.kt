/*
 * Extends ChatMapAddress with two image fields, so one object carries both the place and its
 * snapshot.
 */
package com.ixlavia.im.data.bean

/**
 * 位置消息的内容（消息 content 里的 JSON）：地点加地图截图，image 为截图文件名，file 为本地路径，上传后为服务端地址。
 */
class ChatMap : ChatMapAddress() {
    var image: String? = null
    var file: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
