/*
 * Holds nullable parent, platform and tenant ids, compared by value as a data class.
 */
package com.ixlavia.im.data.bean.body

data class TenantOrgBody(
    val parentId: String?,
    val platformId: String?,
    val tenantId: String?
)
