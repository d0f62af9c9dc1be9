/*
 * Plain fields of the 102 content; account comes from ChatBaseBuilder.
 */
package com.ixlavia.im.data.handle.builder

/**
 * 102 消息内容：发起人 (account, name) 与通知所指的 id 和群名。
 * ChatAction105Builder 继承本类，id 即群组 id。
 */
open class ChatAction102Builder : ChatBaseBuilder() {

    var name: String? = null
    var id: Long = 0
    var groupName: String? = null
}
