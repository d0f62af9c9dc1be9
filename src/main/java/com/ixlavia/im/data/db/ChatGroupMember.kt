/*
 * ORMLite row of one membership: a group id and a member account under a separate numeric primary
 * key.
 */
package com.ixlavia.im.data.db

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "t_lvxin_group_member")
class ChatGroupMember {

    @DatabaseField(id = true)
    var id: Long = 0

    @DatabaseField
    var account: String? = null

    @DatabaseField
    var groupId: Long = 0

    @DatabaseField
    var name: String? = null

    /**
     * "1" 群主，"0" 成员
     */
    @DatabaseField
    var host: String? = null
}
