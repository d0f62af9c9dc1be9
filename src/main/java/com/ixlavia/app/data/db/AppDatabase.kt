/*
 * Room database that stores the User, UserInfo and UserInfo2 tables, each reached through its own
 * DAO. It is a process-wide singleton built lazily on first access. BaseApplication.CONTEXT must
 * already be set by then.
 */
package com.ixlavia.app.data.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.ixlavia.base.BaseApplication
import com.ixlavia.base.EmployeeInfoConverter
import com.ixlavia.base.TenantConverter
import com.ixlavia.base.User
import com.ixlavia.base.UserInfo
import com.ixlavia.base.UserInfo2
import com.ixlavia.base.UserStatusConverter

@Database(entities = arrayOf(User::class, UserInfo::class, UserInfo2::class), version = 1)
@TypeConverters(UserStatusConverter::class, TenantConverter::class, EmployeeInfoConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao
    abstract fun userInfoDao(): UserInfoDao
    abstract fun userInfo2Dao(): UserInfo2Dao


    companion object {
        /**
         * Volatile makes a finished instance visible to other threads without locking.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock keeps two racing callers from both
                // building a database.
                INSTANCE ?: buildDatabase().also { INSTANCE = it }
            }

        private fun buildDatabase(): AppDatabase {
            return Room.databaseBuilder(
                BaseApplication.CONTEXT, AppDatabase::class.java,
                "EeAPP.db"
            )
                .addTypeConverter(EmployeeInfoConverter())
                .build()
        }
    }


}
