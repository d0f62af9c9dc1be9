/*
 * One tenant flash entry, listed in TenantMapBean, carrying only a nullable path.
 */
package com.ixlavia.app.data.bean

data class TenantFlashBean(

    val path: String?
)
