/*
 * One tenant logo entry in TenantMapBean, with a nullable path and url.
 */
package com.ixlavia.app.data.bean

data class TenantLogoBean(

    val path: String?,
    val url: String?
)
