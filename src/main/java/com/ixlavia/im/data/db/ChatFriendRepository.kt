/*
 * Friend repository exposed through its companion object. It points at common.db instead of the
 * account's database, so reopening after an account switch still reaches the same table.
 */
package com.ixlavia.im.data.db

/**
 * 好友表在通用库 common.db
 */
class ChatFriendRepository {

    companion object : ChatBaseRepository<ChatFriend, String>() {

        override fun databaseName(): String {
            return "common.db"
        }

        fun queryFriend(account: String?): ChatFriend? {
            return databaseDao.queryForId(account)
        }

        /**
         * 没有记录时返回账号本身
         */
        fun queryFriendName(account: String?): String? {
            // A missing row and a null name both fall back: for "1001" with no row, the result is
            // "1001".
            return queryFriend(account)?.name ?: account
        }

        /**
         * 没有记录时新增
         */
        fun modifyNameAndMotto(account: String?, name: String?, motto: String?) {
            createOrUpdate(ChatFriend().apply {
                this.account = account
                this.name = name
                this.motto = motto
            })
        }
    }
}
