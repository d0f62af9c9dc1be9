/*
 * Holds a tenant's id, name and nullable map of flash and logo lists.
 */
package com.ixlavia.app.data.bean

data class TenantBaseBean(

    val id: String?,
    val name: String?,
    val echoMap: TenantMapBean?
)
