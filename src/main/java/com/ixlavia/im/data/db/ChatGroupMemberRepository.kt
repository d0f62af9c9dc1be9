/*
 * Group member table in the current account's database.
 */
package com.ixlavia.im.data.db

import com.j256.ormlite.stmt.SelectArg

object ChatGroupMemberRepository : ChatBaseRepository<ChatGroupMember, Long>() {

    fun delete(groupId: Long, account: String?) {
        val builder = databaseDao.deleteBuilder()
        // Deletes only rows matching both group and account; when nothing matches, nothing is
        // deleted.
        builder.where().eq("groupId", groupId).and().eq("account", SelectArg(account))
        builder.delete()
    }

    fun saveMember(member: ChatGroupMember) {
        createOrUpdate(member)
    }
}
