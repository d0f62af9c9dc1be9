/*
 * Room DAO for the User table, which callers treat as holding one current user.
 */
package com.ixlavia.app.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.ixlavia.base.User

@Dao
interface UserDao {

    /**
     * A row with the same primary key is replaced rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: User)

    /**
     * Emits the first row, or null while the table is empty.
     */
    @Query("SELECT * FROM User LIMIT 1")
    fun loadUser(): LiveData<User?>

    @Query("SELECT userId FROM User LIMIT 1")
    fun loadUserId(): LiveData<String?>

    @Query("DELETE FROM User")
    fun deleteAll()
}
