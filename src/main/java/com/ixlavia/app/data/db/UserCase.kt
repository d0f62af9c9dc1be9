/*
 * Wraps UserDao so callers can observe the stored user or its id and wipe the User table.
 */
package com.ixlavia.app.data.db

import androidx.lifecycle.LiveData

import com.ixlavia.base.User

/**
 * User
 */

class UserCase {
    private val userDao =
        AppDatabase.getInstance().userDao()

    /**
     * Each access runs the query again and returns a new LiveData, so cache the result to observe
     * it once.
     */
    val user: LiveData<User?>
        get() = userDao.loadUser()

    val userId: LiveData<String?>
        get() = userDao.loadUserId()

    /**
     * Runs synchronously, so call it off the main thread, since the builder does not allow
     * main-thread queries.
     */
    fun clearUser() {
        userDao.deleteAll()
    }
}
