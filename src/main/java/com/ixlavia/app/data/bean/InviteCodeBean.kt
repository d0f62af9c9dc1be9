/*
 * Holds a tenant's id, logo and name, all nullable.
 */
package com.ixlavia.app.data.bean

data class InviteCodeBean(
    val tenantId: String?,
    val tenantLogo: String?,
    val tenantName: String?
)
