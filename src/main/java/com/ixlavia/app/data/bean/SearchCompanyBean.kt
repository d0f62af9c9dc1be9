/*
 * Immutable company search result; only echoMap may be null here.
 */
package com.ixlavia.app.data.bean

data class SearchCompanyBean(
    val id: String,
    val name: String,
    val platformTenantName: String,//父租户
    val echoMap: TenantMapBean?
)
