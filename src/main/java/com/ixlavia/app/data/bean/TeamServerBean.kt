package com.ixlavia.app.data.bean

/**
 * type is expected to be ADMIN or SCHOOL but is a nullable String, so other values remain
 * possible.
 */
data class TeamServerBean(
    //类型	String	ADMIN管理员，SCHOOL学校
    val type: String?,
    //租户缩写	String	租户的缩写字段
    val tenantAbbreviation: String?,
    //租户名称	String	租户名称
    val tenantName: String?,
)
