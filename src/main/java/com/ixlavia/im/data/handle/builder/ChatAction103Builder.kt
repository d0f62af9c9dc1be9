/*
 * Plain fields of the 103 content, mirroring ChatGroup's columns plus the operator's name.
 */
package com.ixlavia.im.data.handle.builder

/**
 * 103 消息内容 (加入/创建群组)：操作人 (account, name) 与群组信息。
 */
class ChatAction103Builder : ChatBaseBuilder() {

    var name: String? = null
    var id: Long = 0
    var groupName: String? = null
    var category: String? = null
    var founder: String? = null
    var summary: String? = null
}
