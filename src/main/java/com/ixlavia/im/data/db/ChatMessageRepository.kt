/*
 * Reads and writes the message table of the current account's database. Conversations are rebuilt
 * from action, sender and receiver. A single chat is ACTION_0 with the other account on either
 * side; a group chat is any of ChatGroup().messageAction() with the group id on either side.
 * Caller values are bound through SelectArg, and every search goes through queryConversation with
 * a filter lambda.
 */
package com.ixlavia.im.data.db

import com.ixlavia.im.app.ChatConstant.MessageAction
import com.ixlavia.im.app.ChatConstant.MessageFormat
import com.j256.ormlite.stmt.SelectArg
import com.j256.ormlite.stmt.Where

/**
 * 聊天消息。收到的消息未读时状态为 "0"，读过 (或被屏蔽的群消息) 为 "1"
 */
object ChatMessageRepository : ChatBaseRepository<ChatMessage, String>() {

    /**
     * Only these two strings count for unread handling; states such as "-1" or "9" never match
     * STATUS_NEW.
     */
    private const val STATUS_NEW = "0"
    private const val STATUS_READ = "1"

    /**
     * id 已存在时覆盖
     */
    @JvmStatic
    fun add(message: ChatMessage) {
        createOrUpdate(message)
    }

    fun deleteById(id: String?) {
        databaseDao.deleteById(id)
    }

    /**
     * 删除群组的全部消息
     */
    fun deleteBySenderOrReceiver(groupId: Long) {
        // The group id is compared as text: group 42 deletes every row with sender "42" or
        // receiver "42", whatever its action.
        val builder = databaseDao.deleteBuilder()
        builder.where().eq("sender", SelectArg(groupId.toString())).or().eq("receiver", SelectArg(groupId.toString()))
        builder.delete()
    }

    @JvmStatic
    fun updateStatus(id: String?, state: String?) {
        update(id, "state", state)
    }

    fun updateSender(id: String?, sender: String) {
        update(id, "sender", sender)
    }

    /**
     * Writes one named column on the row with that id. The column name must match the field name,
     * and an unknown id updates nothing.
     */
    private fun update(id: String?, column: String, value: String?) {
        val builder = databaseDao.updateBuilder()
        builder.updateColumnValue(column, SelectArg(value)).where().eq("id", SelectArg(id))
        builder.update()
    }

    fun queryMessageByAction(action: String): List<ChatMessage> {
        return databaseDao.queryBuilder().where().eq("action", SelectArg(action)).query()
    }

    /**
     * 与 otherId 的单聊消息，从最新的往前跳过 offset 条取 limit 条，返回时按从旧到新排列
     */
    fun queryUserMessageSection(otherId: String?, offset: Long, limit: Long): MutableList<ChatMessage> {
        // Newest first, with id as tie-breaker so equal timestamps still give a fixed order. For
        // example, offset 20 with limit 20 gives the 21st to 40th newest.
        val builder = databaseDao.queryBuilder().orderBy("timestamp", false).orderBy("id", false).offset(offset).limit(limit)
        // The nested calls build (action = ACTION_0) AND (sender = otherId OR receiver = otherId).
        val where = builder.where()
        where.and(where.eq("action", MessageAction.ACTION_0),
            where.or(where.eq("sender", SelectArg(otherId)), where.eq("receiver", SelectArg(otherId))))
        // Reversed in place so the page reads from oldest to newest.
        return builder.query().apply { reverse() }
    }

    fun queryUserMessageSection(otherId: String?, offset: Int, limit: Long): MutableList<ChatMessage> {
        return queryUserMessageSection(otherId, offset.toLong(), limit)
    }

    /**
     * 群 groupId 的消息（收到的 sender 为群 id，自己发出的 receiver 为群 id，含群通知），分页同 queryUserMessageSection
     */
    fun queryGroupMessageSection(groupId: String?, offset: Int, limit: Long): MutableList<ChatMessage> {
        // Same paging as the single chat, but any group message action matches.
        val builder = databaseDao.queryBuilder().orderBy("timestamp", false).orderBy("id", false).offset(offset.toLong()).limit(limit)
        val where = builder.where()
        where.and(where.`in`("action", *ChatGroup().messageAction()),
            where.or(where.eq("sender", SelectArg(groupId)), where.eq("receiver", SelectArg(groupId))))
        return builder.query().apply { reverse() }
    }

    /**
     * 把 otherId 发来的未读消息标为已读
     */
    fun batchReadFriendMessage(otherId: String?) {
        val builder = databaseDao.updateBuilder()
        // Filters by sender and state only, so any action from that sender with state "0" becomes
        // "1".
        builder.updateColumnValue("state", STATUS_READ).where().eq("sender", SelectArg(otherId)).and().eq("state", STATUS_NEW)
        builder.update()
    }

    /**
     * sender 发来的、属于 actions 类型的未读消息数
     */
    @JvmStatic
    fun countNewIncludedTypesBySender(sender: String?, actions: Array<String>): Long {
        return databaseDao.queryBuilder().where().eq("sender", SelectArg(sender)).and().eq("state", STATUS_NEW)
            .and().`in`("action", *actions).countOf()
    }

    /**
     * 属于 actions 类型的未读消息总数
     */
    fun queryIncludedNewCount(actions: Array<String>): Int {
        return databaseDao.queryBuilder().where().eq("state", STATUS_NEW).and().`in`("action", *actions).countOf().toInt()
    }

    fun queryUserMessageSearchAll(id: String?, myId: String?, keyword: String?): List<ChatMessage> {
        // Each search pair differs only in the group flag and the filter it passes on.
        return queryConversation(id, myId, false) { text(keyword) }
    }

    fun queryGroupMessageSearchAll(id: String?, myId: String?, keyword: String?): List<ChatMessage> {
        return queryConversation(id, myId, true) { text(keyword) }
    }

    fun queryUserMessageSearchFile(id: String?, myId: String?, keyword: String?): List<ChatMessage> {
        return queryConversation(id, myId, false) { file(keyword) }
    }

    fun queryGroupMessageSearchFile(id: String?, myId: String?, keyword: String?): List<ChatMessage> {
        return queryConversation(id, myId, true) { file(keyword) }
    }

    fun queryUserMessageSearchLink(id: String?, myId: String?, keyword: String?): List<ChatMessage> {
        return queryConversation(id, myId, false) { link(keyword) }
    }

    fun queryGroupMessageSearchLink(id: String?, myId: String?, keyword: String?): List<ChatMessage> {
        return queryConversation(id, myId, true) { link(keyword) }
    }

    fun queryUserMessageSearchMedium(id: String?, myId: String?): List<ChatMessage> {
        return queryConversation(id, myId, false) { medium() }
    }

    fun queryGroupMessageSearchMedium(id: String?, myId: String?): List<ChatMessage> {
        return queryConversation(id, myId, true) { medium() }
    }

    /**
     * 单聊：id 与 myId 之间的单聊消息；群聊：群里发来的 (sender 为群 id) 和 myId 发到群里的群消息。
     * 按时间从新到旧排列
     */
    private fun queryConversation(id: String?, myId: String?, group: Boolean,
                                  filter: Where<ChatMessage, String>.() -> Where<ChatMessage, String>): List<ChatMessage> {
        // Ordering is set on the builder before where(), and where.query() runs that builder, so
        // results come newest first with no paging.
        val where = databaseDao.queryBuilder().orderBy("timestamp", false).where()
        // Group: (action in group actions) AND (sender = id OR (sender = myId AND receiver = id))
        // AND filter. With group "42" and me "1001", both a received "42" message and my "1001" to
        // "42" message match. Single chat matches either direction between id and myId.
        if (group) {
            where.and(where.`in`("action", *ChatGroup().messageAction()),
                where.or(where.eq("sender", SelectArg(id)), where.and(where.eq("sender", SelectArg(myId)), where.eq("receiver", SelectArg(id)))),
                where.filter())
        } else {
            where.and(where.eq("action", MessageAction.ACTION_0),
                where.or(where.and(where.eq("sender", SelectArg(id)), where.eq("receiver", SelectArg(myId))),
                    where.and(where.eq("sender", SelectArg(myId)), where.eq("receiver", SelectArg(id)))),
                where.filter())
        }
        return where.query()
    }

    /**
     * 包含关键字的文字消息
     */
    private fun Where<ChatMessage, String>.text(keyword: String?): Where<ChatMessage, String> {
        // The keyword becomes %keyword%, bound as a parameter, so a % or _ in it still acts as a
        // wildcard; a null keyword becomes "%null%".
        return and(eq("format", MessageFormat.FORMAT_TEXT), like("content", SelectArg("%$keyword%")))
    }

    /**
     * 文件消息，内容 (文件信息 json) 包含关键字
     */
    private fun Where<ChatMessage, String>.file(keyword: String?): Where<ChatMessage, String> {
        // Same matching as text, on file messages.
        return and(eq("format", MessageFormat.FORMAT_FILE), like("content", SelectArg("%$keyword%")))
    }

    /**
     * 以 http:// 或 https:// 开头 (聊天窗口中显示为链接预览)、包含关键字的文字消息
     */
    private fun Where<ChatMessage, String>.link(keyword: String?): Where<ChatMessage, String> {
        // The prefixes have no leading %, so the link must start the message; the keyword may
        // appear anywhere.
        return and(text(keyword), or(like("content", "http://%"), like("content", "https://%")))
    }

    /**
     * 图片和视频消息
     */
    private fun Where<ChatMessage, String>.medium(): Where<ChatMessage, String> {
        // Takes no keyword: every image or video message of the conversation matches.
        return `in`("format", MessageFormat.FORMAT_IMAGE, MessageFormat.FORMAT_VIDEO)
    }
}
