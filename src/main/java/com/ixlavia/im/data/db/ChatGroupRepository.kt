/*
 * Group table in the current account's database.
 */
package com.ixlavia.im.data.db

object ChatGroupRepository : ChatBaseRepository<ChatGroup, Long>() {

    /**
     * 已有的群组被覆盖
     */
    fun add(group: ChatGroup) {
        createOrUpdate(group)
    }

    /**
     * 群改名（114 通知、自己改名成功后）：只改本地已有群组的名称
     */
    fun rename(id: Long, name: String?) {
        // An id with no row stays absent, so rename never creates a group.
        innerQueryById(id)?.let { it.name = name; createOrUpdate(it) }
    }

    @JvmStatic
    fun queryName(id: Long): String? {
        return innerQueryById(id)?.name
    }
}
