/*
 * Room DAO for the UserInfo table: replace-on-conflict insert, observable reads and a full delete.
 */
package com.ixlavia.app.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixlavia.base.UserInfo

@Dao
interface UserInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userInfo: UserInfo)

    @Query("SELECT * FROM UserInfo LIMIT 1")
    fun loadUserInfo(): LiveData<UserInfo?>

    /**
     * Reads only the tenantList column, as stored text. It emits null when no row exists or the
     * value is null.
     */
    @Query("SELECT tenantList FROM UserInfo LIMIT 1")
    fun loadTenantList():LiveData<String?>

    @Query("DELETE FROM UserInfo")
    fun deleteAll()
}
