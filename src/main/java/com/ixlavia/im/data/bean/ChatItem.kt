/*
 * Pairs an optional chat message with an optional message source as one serializable item, and
 * exposes the source's class and the message time.
 */
package com.ixlavia.im.data.bean

import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageSource
import java.io.Serializable

class ChatItem : Serializable {
    var message: ChatMessage? = null
    var source: ChatMessageSource? = null

    constructor()

    private constructor(msg: ChatMessage) {
        message = msg
    }

    constructor(source: ChatMessageSource?) {
        this.source = source
    }

    constructor(msg: ChatMessage?, source: ChatMessageSource?) {
        message = msg
        this.source = source
    }

    /**
     * Either may be null, e.g. a friend not stored locally and no message (Action110MessageHandler).
     */
    constructor(source: ChatMessageSource?, msg: ChatMessage?) {
        message = msg
        this.source = source
    }

    /**
     * Every instance returns the same value, so equal items always hash alike, and hashed
     * collections rely on equals to tell them apart.
     */
    override fun hashCode(): Int {
        return javaClass.name.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other is ChatItem) {
            // Two items are equal only when both sources are non-null and equal, so an item with a
            // null source equals nothing, not even itself.
            if (source != null && other.source != null) {
                return source == other.source
            }
        }
        return false
    }

    /**
     * Throws NullPointerException when source is null.
     */
    val sourceClass: Class<out ChatMessageSource>
        get() = source!!.javaClass

    fun getLastTime(): Long {
        return if (message == null) 0 else message!!.timestamp
    }

    companion object {
        val NAME: String = "ChatItem"
        private const val serialVersionUID = 1L
    }
}
