package com.ixlavia.app.data.bean.body

/**
 * 分组字典类型，如 EXIN_SYSTEM_GROUP_LIST
 */
data class GroupingBody(
    val parentKey: String
)
