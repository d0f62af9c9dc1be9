package com.ixlavia.app.data.bean

/**
 * @describe   数联通讯录
 */
data class ContactScrmAppBean(
    val userList: List<OrgUserBean>?, //企业联系人
    val orgList : List<OrgBean>?  //企业组织
)
