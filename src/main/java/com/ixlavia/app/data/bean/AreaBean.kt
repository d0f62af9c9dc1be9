/*
 * One area record with its parent id and level; every field is a nullable string.
 */
package com.ixlavia.app.data.bean

data class AreaBean(
    val code: String?,
    val fullName: String?,
    val id: String?,
    val isFather: String?,
    val level: String?,
    val name: String?,
    val parentId: String?,
    val sortValue: String?
)
