/*
 * Groups the organization, user and class lists and the other contacts that make up a contact
 * tree.
 */
package com.ixlavia.app.data.bean

/**
 * classList and othersContact default to null, so callers may omit them.
 */
data class CompanyBaseOrgBean (
        val orgList:List<OrgBean>?,	//组织列表
        val userList:List<OrgUserBean>?,	//用户列表
        val classList:List<OrgClassBean>? = null,	//班级列表（通讯录组织树）
        val othersContact:OthersContactBean? = null	//其它类型的通讯录（通讯录组织树）
)
