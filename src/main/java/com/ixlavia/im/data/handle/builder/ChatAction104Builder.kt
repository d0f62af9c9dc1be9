/*
 * Plain fields of the 104 content; id defaults to 0.
 */
package com.ixlavia.im.data.handle.builder

/**
 * 104 消息内容 (群组解散)：群组 id 与群名。
 */
class ChatAction104Builder : ChatBaseBuilder() {

    var id: Long = 0
    var name: String? = null
}
