/*
 * ORMLite row of a group, which is also the message source of type "1" for its conversation.
 */
package com.ixlavia.im.data.db

import com.ixlavia.im.app.ChatConstant.MessageAction
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * 群组。群消息的发送者 (自己发出的为接收者) 是群组 id
 */
@DatabaseTable(tableName = "t_lvxin_group")
class ChatGroup() : ChatMessageSource() {

    /**
     * Group ids are numeric, but id() returns them as text because message sender and receiver
     * columns are strings. Group 42 has the identity "1_42".
     */
    @DatabaseField(id = true)
    var id: Long = 0

    @DatabaseField
    var name: String? = null

    @DatabaseField
    var founder: String? = null

    @DatabaseField
    var category: String? = null

    @DatabaseField
    var summary: String? = null

    /**
     * Builds a source from the id alone; the no-arg constructor remains for ORMLite.
     */
    constructor(id: Long) : this() {
        this.id = id
    }

    override fun id(): String {
        return id.toString()
    }

    override fun name(): String? {
        return name
    }

    override fun sourceType(): String {
        return "1"
    }

    /**
     * 与 ChatGroupMessageParser 处理的群消息类型一致
     */
    override fun messageAction(): Array<String> {
        return arrayOf(MessageAction.ACTION_1, MessageAction.ACTION_3, MessageAction.ACTION_104, MessageAction.ACTION_107,
            MessageAction.ACTION_112, MessageAction.ACTION_114, MessageAction.ACTION_117)
    }
}
