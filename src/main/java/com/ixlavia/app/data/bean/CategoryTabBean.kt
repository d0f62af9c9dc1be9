/*
 * Describes one category tab by key, name and sequence plus audit fields, all nullable strings,
 * sharing the categoryTabKey field name with CategoryMaterialListBean.
 */
package com.ixlavia.app.data.bean

data class CategoryTabBean(
    val categoryTabKey: String?,
    val categoryTabName: String?,
    val createdBy: String?,
    val createdOrgId: String?,
    val createdTime: String?,
    val id: String?,
    val seq: String?,
    val tenantId: String?,
    val updatedBy: String?,
    val updatedTime: String?
)
