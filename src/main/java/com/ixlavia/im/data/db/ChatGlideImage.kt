/*
 * ORMLite row mapping an image key, the primary key, to one local file path.
 */
package com.ixlavia.im.data.db

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * 发送过的图片：图片 key 对应的本地文件，存在通用库 common.db
 */
@DatabaseTable(tableName = "t_lvxin_glide_image")
class ChatGlideImage {

    @DatabaseField(id = true)
    var key: String? = null

    @DatabaseField
    var path: String? = null
}
