/*
 * Groups a tenant's organisation entries; only orgList may be null.
 */
package com.ixlavia.im.data.bean

data class UserOrgDataBean(
    val companyTenantId: String,
    val name: String,
    val orgList: List<UserOrgBean>?
)
