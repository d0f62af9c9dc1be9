package com.ixlavia.im.util

/**
 * 数据库变更监听，由 ChatDatabaseHelper 通知
 */
interface ChatDatabaseChangedListener {

    /**
     * 切换服务器后，清空数据表
     */
    fun onTableClearAll()

    /**
     * 切换账号后，改用新账号的数据库
     */
    fun onDatabaseChanged()
}
