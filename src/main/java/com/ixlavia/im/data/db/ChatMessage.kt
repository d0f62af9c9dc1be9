/*
 * Row of one chat message in the account's database, and also Serializable. The format and action
 * helpers compare the raw strings with the ChatConstant values. Equality rests on id alone, so any
 * copy with the same id stands for the same message.
 */
package com.ixlavia.im.data.db

import com.ixlavia.im.app.ChatConstant
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * 聊天消息。也是离线消息接口的返回类型；createdTime 只来自服务端，不入库。
 * Two messages are equal when their ids are equal, so a view tagged with a message can be found
 * with another instance carrying the same id.
 */
@DatabaseTable(tableName = "t_lvxin_message")
class ChatMessage : Serializable {

    @DatabaseField(id = true)
    var id: String? = null

    @DatabaseField
    var action: String? = null

    @DatabaseField
    var title: String? = null

    @DatabaseField
    var content: String? = null

    @DatabaseField
    var sender: String? = null

    @DatabaseField
    var receiver: String? = null

    @DatabaseField
    var format: String? = null

    @DatabaseField
    var extra: String? = null

    /**
     * Paging and search queries order by this value, newest first.
     */
    @DatabaseField
    var timestamp: Long = 0

    /**
     * -1 待发送，-2 发送中，-3 发送失败，1 已发送，9 已读
     */
    @DatabaseField
    var state: String? = null

    @DatabaseField
    var senderName: String? = null

    @DatabaseField
    var receiverName: String? = null

    @DatabaseField
    var tenantId: String? = null

    var createdTime: String? = null

    /**
     * Single chat is decided by action alone, whatever the format.
     */
    fun isSingleChatMessage(): Boolean {
        return ChatConstant.MessageAction.ACTION_0 == action
    }

    /**
     * 单聊消息才显示已发送/已读，音视频通话记录除外
     */
    fun isNeedShowReadStatus(): Boolean {
        // Example: a single-chat voice call record (ACTION_0, FORMAT_REALTIME_VOICE) gives false;
        // a single-chat text message gives true.
        return isSingleChatMessage() && ChatConstant.MessageFormat.FORMAT_REALTIME_VIDEO != format
                && ChatConstant.MessageFormat.FORMAT_REALTIME_VOICE != format
    }

    fun isTextFormat(): Boolean {
        return ChatConstant.MessageFormat.FORMAT_TEXT == format
    }

    fun isImageFormat(): Boolean {
        return ChatConstant.MessageFormat.FORMAT_IMAGE == format
    }

    fun isVideoFormat(): Boolean {
        return ChatConstant.MessageFormat.FORMAT_VIDEO == format
    }

    fun isFileFormat(): Boolean {
        return ChatConstant.MessageFormat.FORMAT_FILE == format
    }

    /**
     * A null id hashes to 0, and two instances with null ids compare equal.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        return other is ChatMessage && other.id == id
    }

    companion object {
        val NAME: String = "ChatMessage"
        /**
         * Fixed serial version, so serialized instances stay readable while it is unchanged.
         */
        private const val serialVersionUID = 1L
    }
}
