/*
 * Plain fields of the 107 content; both lists default to null.
 */
package com.ixlavia.im.data.handle.builder

/**
 * 107 消息内容 (被移出群组)：群组 id、群名与被移出成员的账号和名称。
 */
class ChatAction107Builder : ChatBaseBuilder() {

    var id: Long = 0
    var name: String? = null
    var accountList: List<String>? = null
    var accountNameList: List<String>? = null
}
