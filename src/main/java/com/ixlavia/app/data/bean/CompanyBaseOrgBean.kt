package com.ixlavia.app.data.bean

/**
 * Both lists are nullable, so treat null the same as an empty list.
 */
data class CompanyBaseOrgBean (
        val orgList:List<OrgBean>?,	//组织列表
        val userList:List<OrgUserBean>?	//用户列表
)
