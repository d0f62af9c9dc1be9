/*
 * Splits settings by lifetime: host and port go through MMKV's default instance. The notification
 * switches and the per-group or per-message flags are string values in ChatConfigRepository,
 * looked up by a fixed key prefix plus an id. Booleans are stored as the strings "true"/"false"
 * and counts as decimal text.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.db.ChatConfigRepository
import com.tencent.mmkv.MMKV

/**
 * 聊天客户端配置。服务器地址和端口在登录前就要设置和读取，存在 MMKV；
 * 消息提醒和群组屏蔽/@我 的记录属于当前账号，存在账号库的参数表 (ChatConfigRepository)。
 * The host and port are offered both as properties and as getServerHost()/getServerCIMPort().
 */
object ChatClientConfig {

    private const val KEY_SERVER_HOST = "KEY_CHAT_SERVER_HOST"
    private const val KEY_SERVER_CIM_PORT = "KEY_CHAT_SERVER_CIM_PORT"
    private const val KEY_MESSAGE_NOTIFY_ENABLE = "KEY_MESSAGE_NOTIFY_ENABLE"
    private const val KEY_MESSAGE_SOUND_ENABLE = "KEY_MESSAGE_SOUND_ENABLE"
    private const val KEY_MESSAGE_STATUS_VISIBLE = "KEY_MESSAGE_STATUS_VISIBLE"
    /**
     * Prefix keys: the id is appended, e.g. group 42 is ignored when KEY_IGNORED_GROUP_42 holds
     * "true".
     */
    private const val KEY_IGNORED_GROUP = "KEY_IGNORED_GROUP_"
    private const val KEY_NEW_GROUP_MESSAGE_COUNT = "KEY_NEW_GROUP_MESSAGE_COUNT_"
    private const val KEY_AT_ME_GROUP = "KEY_AT_ME_GROUP_"
    private const val KEY_AT_ME_MESSAGE = "KEY_AT_ME_MESSAGE_"

    var serverHost: String
        @JvmName("serverHost") get() = MMKV.defaultMMKV().getString(KEY_SERVER_HOST, "chat-server.example")!!
        @JvmName("serverHost") set(value) {
            MMKV.defaultMMKV().putString(KEY_SERVER_HOST, value)
        }

    var serverCIMPort: Int
        /**
         * Falls back to ChatConstant.CIM_SERVER_PORT until a port has been saved.
         */
        @JvmName("serverCIMPort") get() = MMKV.defaultMMKV().getInt(KEY_SERVER_CIM_PORT, ChatConstant.CIM_SERVER_PORT)
        @JvmName("serverCIMPort") set(value) {
            MMKV.defaultMMKV().putInt(KEY_SERVER_CIM_PORT, value)
        }

    fun getServerHost(): String = serverHost

    fun getServerCIMPort(): Int = serverCIMPort

    /**
     * The three switches are on unless "false" has been stored.
     */
    val messageNotifyEnable: Boolean
        get() = ChatConfigRepository.queryValue(KEY_MESSAGE_NOTIFY_ENABLE) != "false"

    val messageSoundEnable: Boolean
        get() = ChatConfigRepository.queryValue(KEY_MESSAGE_SOUND_ENABLE) != "false"

    val messageStatusVisible: Boolean
        get() = ChatConfigRepository.queryValue(KEY_MESSAGE_STATUS_VISIBLE) != "false"

    fun isIgnoredGroupMessage(groupId: Long): Boolean {
        return isIgnoredGroupMessage(groupId.toString())
    }

    /**
     * A null groupId is appended as the text "null", so the lookup finds nothing unless a value
     * was stored under that exact key.
     */
    fun isIgnoredGroupMessage(groupId: String?): Boolean {
        return ChatConfigRepository.queryValue(KEY_IGNORED_GROUP + groupId) == "true"
    }

    /**
     * 屏蔽的群组收到消息时累加未读数
     */
    fun addNewGroupMessageCount(groupId: Long) {
        // Read-modify-write of the stored text: a stored "3" becomes "4", and a missing entry
        // becomes "1".
        ChatConfigRepository.add(KEY_NEW_GROUP_MESSAGE_COUNT + groupId, (getNewGroupMessageCount(groupId) + 1).toString())
    }

    fun getNewGroupMessageCount(groupId: Long): Int {
        // A missing or non-numeric value counts as 0.
        return ChatConfigRepository.queryValue(KEY_NEW_GROUP_MESSAGE_COUNT + groupId)?.toIntOrNull() ?: 0
    }

    fun hasAtMeGroupMessage(groupId: Long): Boolean {
        return ChatConfigRepository.queryValue(KEY_AT_ME_GROUP + groupId) == "true"
    }

    fun saveHasAtMeGroupMessage(groupId: Long) {
        ChatConfigRepository.add(KEY_AT_ME_GROUP + groupId, "true")
    }

    fun saveAtMeGroupMessageId(messageId: String?) {
        ChatConfigRepository.add(KEY_AT_ME_MESSAGE + messageId, "true")
    }

    fun isAtMeGroupMessage(messageId: String?): Boolean {
        return ChatConfigRepository.queryValue(KEY_AT_ME_MESSAGE + messageId) == "true"
    }
}
