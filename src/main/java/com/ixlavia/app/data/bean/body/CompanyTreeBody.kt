/*
 * Groups three nullable strings, tenantId, parentId and name, into one value.
 */
package com.ixlavia.app.data.bean.body

data class CompanyTreeBody(
    val tenantId: String?,
    val parentId: String?,
    val name: String?
)
