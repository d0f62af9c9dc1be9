/*
 * ORMLite row for one setting: key is the primary key, and value defaults to empty.
 */
package com.ixlavia.im.data.db

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * 参数表，一个 key 一行
 */
@DatabaseTable(tableName = "t_lvxin_config")
class ChatConfig {

    @DatabaseField(id = true)
    var key: String = ""

    @DatabaseField
    var value: String = ""
}
