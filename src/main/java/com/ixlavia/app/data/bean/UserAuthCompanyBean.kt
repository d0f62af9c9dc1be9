/*
 * Carries a tenant's id, names, abbreviation and echoed selection map, each nullable.
 */
package com.ixlavia.app.data.bean

data class UserAuthCompanyBean(
    val echoMap: TenantMapBean?, //各分校专业选择回显
    val abbreviation: String?, // 集团分校缩写
    val id: String?,
    val name: String?,   //集团分校简称
    val platformTenantName: String? // 集团分校名称
)
