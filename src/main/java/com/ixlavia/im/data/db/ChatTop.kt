/*
 * ORMLite row marking a conversation as pinned, one row per identity id, with the time it was
 * pinned.
 */
package com.ixlavia.im.data.db

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * 置顶的会话，以消息来源的 getIdentityId() 为主键
 */
@DatabaseTable(tableName = "t_lvxin_top")
class ChatTop {

    @DatabaseField(id = true)
    var identityId: String? = null

    /**
     * 置顶时间
     */
    @DatabaseField
    var timestamp: Long = 0
}
