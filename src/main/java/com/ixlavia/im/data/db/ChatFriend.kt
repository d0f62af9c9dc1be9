/*
 * ORMLite row of a friend keyed by account, which also serves as a message source of type "0"
 * whose conversation is the ACTION_0 single-chat messages.
 */
package com.ixlavia.im.data.db

import com.ixlavia.im.app.ChatConstant
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * 好友，存在通用库 common.db
 */
@DatabaseTable(tableName = "t_lvxin_friend")
class ChatFriend : ChatMessageSource() {

    @DatabaseField(id = true)
    var account: String? = null

    @DatabaseField
    var name: String? = null

    @DatabaseField
    var motto: String? = null

    /**
     * So the identity id is "0_" plus the account, e.g. "0_1001".
     */
    override fun id(): String? {
        return account
    }

    override fun name(): String? {
        return name
    }

    override fun sourceType(): String {
        return "0"
    }

    override fun messageAction(): Array<String> {
        return arrayOf(ChatConstant.MessageAction.ACTION_0)
    }
}
