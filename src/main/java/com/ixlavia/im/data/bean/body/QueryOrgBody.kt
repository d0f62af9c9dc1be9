/*
 * Holds a nullable parent id and name, compared by value as a data class.
 */
package com.ixlavia.im.data.bean.body

data class QueryOrgBody(
    val parentId: String?,
    val name: String?
)
