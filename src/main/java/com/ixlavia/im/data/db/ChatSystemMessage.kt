/*
 * Message source for system messages, keyed by action instead of by id.
 */
package com.ixlavia.im.data.db

import com.ixlavia.base.BaseApplication
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatConstant

/**
 * 系统消息，每种 action 一个会话。系统消息的发送者为 system
 */
class ChatSystemMessage(private val action: String) : ChatMessageSource() {

    override fun id(): String {
        return ChatConstant.SYSTEM
    }

    override fun name(): String {
        return BaseApplication.CONTEXT.getString(R.string.common_system_message)
    }

    override fun sourceType(): String {
        return "2"
    }

    override fun messageAction(): Array<String> {
        return arrayOf(action)
    }

    /**
     * id() is the same for every system source, so the identity uses the action instead: action a
     * gives "2_a", a separate conversation per action.
     */
    override fun getIdentityId(): String {
        return sourceType() + "_" + action
    }
}
