package com.ixlavia.im.data.bean

/**
 * 系统架构树
 */
data class OrgTreeBean(
    val classList: List<OrgClassBean>?,
    val userList: List<OrgUserBean>?,
    val orgList: List<OrgBean>?
)
