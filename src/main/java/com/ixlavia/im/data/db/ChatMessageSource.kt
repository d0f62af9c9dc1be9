/*
 * Common base of friends, groups and system conversations. Subclasses give id, name, type and
 * actions. Equality and hashing both use getIdentityId, so two sources are the same conversation
 * exactly when their identity ids match.
 */
package com.ixlavia.im.data.db

import com.ixlavia.im.R
import java.io.Serializable

/**
 * 消息来源：好友、群组或系统消息。来源类型与 id 相同即为同一个会话。
 */
abstract class ChatMessageSource : Serializable {

    abstract fun id(): String?

    abstract fun name(): String?

    /**
     * "0" 好友，"1" 群组，"2" 系统消息
     */
    abstract fun sourceType(): String

    /**
     * 属于此来源会话的消息类型
     */
    abstract fun messageAction(): Array<String>

    open fun title(): String {
        return name() ?: ""
    }

    open fun webIcon(): String? {
        return null
    }

    /**
     * Type and id joined by "_": friend "1001" gives "0_1001", and group 42 gives "1_42".
     */
    open fun getIdentityId(): String {
        return sourceType() + "_" + id()
    }

    open fun getNotifyIcon(): Int {
        return R.drawable.icon_notify
    }

    /**
     * 1 为悬挂式通知
     */
    open fun getNotificationPriority(): Int {
        return 0
    }

    open fun getTitleColor(): Int {
        return R.color.theme_text_color
    }

    override fun hashCode(): Int {
        return getIdentityId().hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is ChatMessageSource && other.getIdentityId() == getIdentityId()
    }
}
