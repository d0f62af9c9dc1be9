/*
 * Opens an ORMLite SQLite database by name and creates its tables. A database named common.db gets
 * only image and friend tables; any other gets messages with sender, receiver and action indexes,
 * plus config, top, group and member tables. A synchronized factory shares one helper, and
 * registered listeners are notified on server or account changes.
 */
package com.ixlavia.im.data.db

import android.database.sqlite.SQLiteDatabase
import com.ixlavia.base.BaseApplication
import com.ixlavia.im.util.ChatDatabaseChangedListener
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

/**
 * 数据库操作工具类
 * */
class ChatDatabaseHelper private constructor(databaseName: String) : OrmLiteSqliteOpenHelper(BaseApplication.CONTEXT, databaseName, null, 1) {

    override fun onCreate(db: SQLiteDatabase, source: ConnectionSource) {
        try {
            if (isCommonDatabase()) {
                // 通用库只有发送图片和好友
                TableUtils.createTableIfNotExists(source, ChatGlideImage::class.java)
                TableUtils.createTableIfNotExists(source, ChatFriend::class.java)
                return
            } else {
                // 创建消息表
                TableUtils.createTableIfNotExists(source, ChatMessage::class.java)
                db.execSQL("create index if not exists IDX_SENDER on t_lvxin_message(sender)")
                db.execSQL("create index if not exists IDX_RECEIVER on t_lvxin_message(receiver)")
                db.execSQL("create index if not exists IDX_ACTION on t_lvxin_message(action)")
            }
            // 创建参数表
            TableUtils.createTableIfNotExists(source, ChatConfig::class.java)
            // 创建置顶表
            TableUtils.createTableIfNotExists(source, ChatTop::class.java)
            // 创建群组表
            TableUtils.createTableIfNotExists(source, ChatGroup::class.java)
            // 创建群组成员表
            TableUtils.createTableIfNotExists(source, ChatGroupMember::class.java)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, source: ConnectionSource, oldVersion: Int, newVersion: Int) {
        // Rerunning onCreate adds only the tables and indexes the old schema lacks, because every
        // create statement uses if-not-exists.
        onCreate(db, source)

        // 新版本给群组表添加数据状态
        if (oldVersion <= 350 && !isCommonDatabase()) {
            // Only non-common databases get this column, because the common database has no group
            // table.
            db.execSQL("alter table t_lvxin_group add  state tinyint default 0")
        }
    }

    private fun isCommonDatabase(): Boolean {
        return databaseName == "common.db"
    }

    companion object {
        private var instance: ChatDatabaseHelper? = null

        @JvmStatic
        @Synchronized
        fun createDatabaseHelper(database: String): ChatDatabaseHelper {
            // A new helper replaces the shared one when none exists, it is closed, or another name
            // is asked for, e.g. switching from common.db to a different file.
            if (instance != null && instance!!.isOpen && database == instance!!.databaseName)
                return instance!!
            instance = ChatDatabaseHelper(database)
            return instance!!
        }

        @JvmStatic
        fun registerListener(listener: ChatDatabaseChangedListener) {
            DATABASE_LISTENER_SET.add(listener)
        }

        /**
         * Each registered listener gets onTableClearAll here, while an account change calls
         * onDatabaseChanged instead.
         */
        fun onServerChanged() {
            for (listener in DATABASE_LISTENER_SET) {
                listener.onTableClearAll()
            }
        }

        fun onAccountChanged() {
            for (listener in DATABASE_LISTENER_SET) {
                listener.onDatabaseChanged()
            }
        }

        /**
         * Because this is a set, registering the same listener twice keeps a single entry.
         */
        private val DATABASE_LISTENER_SET = HashSet<ChatDatabaseChangedListener>()
    }
}
