/*
 * Plain fields of the 112 content; account, the member's, is inherited.
 */
package com.ixlavia.im.data.handle.builder

/**
 * 112 消息内容 (成员退出群组)：成员账号 (account) 与名称、群组 id 与群名。
 * ChatAction113Builder 继承本类。
 */
open class ChatAction112Builder : ChatBaseBuilder() {

    var id: Long = 0
    var name: String? = null
    var groupName: String? = null
}
