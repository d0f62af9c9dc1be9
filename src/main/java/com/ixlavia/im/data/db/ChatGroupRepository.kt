package com.ixlavia.im.data.db

object ChatGroupRepository : ChatBaseRepository<ChatGroup, Long>() {

    /**
     * 已有的群组被覆盖
     */
    fun add(group: ChatGroup) {
        createOrUpdate(group)
    }

    @JvmStatic
    fun queryName(id: Long): String? {
        return innerQueryById(id)?.name
    }
}
