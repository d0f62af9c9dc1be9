/*
 * Value holder for one organisation entry, with parent, tree, naming and audit fields.
 */
package com.ixlavia.im.data.bean

/**
 * Only employeeCount is non-null; every other property may be null.
 */
data class UserOrgBean(
    val companyTenantId: String?,
    val employeeCount: Int,
    val id: String?,
    val createdTime: String?,
    val createdBy: String?,
    val updatedTime: String?,
    val updatedBy: String?,
    val parentId: String?,
    val sortValue: String?,
    val name: String?,
    val type: String?,
    val shortName: String?,
    val treeGrade: String?,
    val treePath: String?,
    val remarks: String?
)
