/*
 * Room DAO for the UserInfo2 profile table: one observable read, per-column updates and a full
 * delete.
 */
package com.ixlavia.app.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixlavia.base.UserInfo2

@Dao
interface UserInfo2Dao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userInfo2: UserInfo2)

    /**
     * Emits null when the table is empty.
     */
    @Query("SELECT * FROM UserInfo2 LIMIT 1")
    fun loadUserInfo(): LiveData<UserInfo2?>

    /**
     * There is no WHERE clause, so every row gets the new value. The parameter name maps to the
     * nickName column.
     */
    @Query("UPDATE UserInfo2 SET nickName=:name")
    fun updateName(name: String?)

    @Query("UPDATE UserInfo2 SET sex=:sex")
    fun updateSex(sex: String?)

    @Query("UPDATE UserInfo2 SET education=:education")
    fun updateEducation(education: String?)

    @Query("UPDATE UserInfo2 SET nation=:nation")
    fun updateNation(nation: String?)

    @Query("UPDATE UserInfo2 SET avatar=:avatar")
    fun updateAvatar(avatar: String?)

    /**
     * Also makes loadUserInfo observers receive null.
     */
    @Query("DELETE FROM UserInfo2")
    fun deleteAll()
}
