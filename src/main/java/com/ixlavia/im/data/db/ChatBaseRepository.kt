/*
 * Gives every table repository one ORMLite DAO for its entity. The entity class comes from the
 * subclass's generic argument, and the DAO is opened at construction and reopened by
 * onDatabaseChanged. Subclass queries all go through the shared field databaseDao.
 */
package com.ixlavia.im.data.db

import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.util.ChatDatabaseChangedListener
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.table.TableUtils
import java.lang.reflect.ParameterizedType

/**
 * 数据表操作基类。实体类取自子类声明的泛型参数 T，表在当前账号的数据库 (账号.db) 中，
 * 切换账号时重新取该账号的 DAO。
 */
abstract class ChatBaseRepository<T, ID> : ChatDatabaseChangedListener {

    @Suppress("UNCHECKED_CAST")
    private val entityClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>

    protected lateinit var databaseDao: Dao<T, ID>

    init {
        ChatDatabaseHelper.registerListener(this)
        onDatabaseChanged()
    }

    /**
     * 通用库 (common.db) 中的表覆盖此方法
     */
    protected open fun databaseName(): String {
        return ChatGlobal.currentAccount + ".db"
    }

    override fun onDatabaseChanged() {
        databaseDao = ChatDatabaseHelper.createDatabaseHelper(databaseName()).getDao(entityClass)
    }

    override fun onTableClearAll() {
        TableUtils.clearTable(databaseDao.connectionSource, entityClass)
    }

    protected fun innerQueryAll(): List<T> {
        return databaseDao.queryForAll()
    }

    protected fun innerQueryById(id: ID): T? {
        return databaseDao.queryForId(id)
    }

    protected fun innerDeleteById(id: ID) {
        databaseDao.deleteById(id)
    }

    protected fun createOrUpdate(t: T) {
        databaseDao.createOrUpdate(t)
    }
}
