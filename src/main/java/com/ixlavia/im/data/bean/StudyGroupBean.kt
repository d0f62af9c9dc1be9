/*
 * Immutable record of one study group; only isEnable and lvxinGroupId cannot be null.
 */
package com.ixlavia.im.data.bean

data class StudyGroupBean(
    val companyName: String?,
    val companyTenantId: String?,
    val createTime: String?,
    val groupName: String?,
    val id: String?,
    val isEnable: Boolean,
    val lvxinGroupId: Long,
    val userCount: String?
)
