/*
 * Pairs a nullable orgId with its orgName; both may be null.
 */
package com.ixlavia.app.data.bean

data class GroupCatalogueBean(
    val orgId: String?,
    val orgName: String?
)
