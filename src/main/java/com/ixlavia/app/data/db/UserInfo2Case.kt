/*
 * Wraps UserInfo2Dao to observe the stored profile and change single fields. Each update writes
 * the column on every row of UserInfo2.
 */
package com.ixlavia.app.data.db

import androidx.lifecycle.LiveData

import com.ixlavia.base.UserInfo2

/**
 * UserInfo2
 */

class UserInfo2Case {
    private val userInfo2Dao =
        AppDatabase.getInstance().userInfo2Dao()

    val userInfo2: LiveData<UserInfo2?>
        /**
         * JvmName stops this getter from clashing with getUserInfo2() below at the JVM level.
         */
        @JvmName("userInfo2") get() = userInfo2Dao.loadUserInfo()

    /** The same LiveData in the call form most screens use. */
    fun getUserInfo2(): LiveData<UserInfo2?> = userInfo2

    /**
     * Writes nickName; passing null clears it, and nothing changes when no row exists.
     */
    fun updateName(name: String?) {
        userInfo2Dao.updateName(name)
    }

    fun updateSex(sex: String?) {
        userInfo2Dao.updateSex(sex)
    }

    fun updateEducation(education: String?) {
        userInfo2Dao.updateEducation(education)
    }

    fun updateNation(nation: String?) {
        userInfo2Dao.updateNation(nation)
    }

    fun updateAvatar(avatar: String?) {
        userInfo2Dao.updateAvatar(avatar)
    }

    /**
     * Synchronous and not observable, so run it off the main thread.
     */
    fun clearUserInfo2() {
        userInfo2Dao.deleteAll()
    }
}
