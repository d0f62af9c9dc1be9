/*
 * Wraps UserInfoDao so callers can observe the stored UserInfo row or its tenantList column, and
 * clear the table.
 */
package com.ixlavia.app.data.db

import androidx.lifecycle.LiveData

import com.ixlavia.base.UserInfo

/**
 * UserInfo
 */

class UserInfoCase {
    private val userInfoDao =
        AppDatabase.getInstance().userInfoDao()

    val userInfo: LiveData<UserInfo?>
        get() = userInfoDao.loadUserInfo()

    /**
     * Returns the tenantList column as text, not parsed. It is null when the table or the column
     * is empty.
     */
    fun loadTenantList() = userInfoDao.loadTenantList()

    fun clearUserInfo() {
        userInfoDao.deleteAll()
    }
}
