/*
 * Holds a nullable list of GroupingSystemBean entries under a single uppercase-named property.
 */
package com.ixlavia.app.data.bean

data class GroupingBean(
    val EXIN_SYSTEM_GROUP_LIST: List<GroupingSystemBean>?
)
