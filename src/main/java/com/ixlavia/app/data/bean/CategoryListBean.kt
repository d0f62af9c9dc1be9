/*
 * Holds one category record as plain values, with every field nullable except the integer status,
 * and nests its materials as an optional list of CategoryMaterialListBean.
 */
package com.ixlavia.app.data.bean

/**
 * As a data class, equality, hashCode and copy cover every listed property, including
 * materialList, so callers must handle null fields and a null materialList.
 */
data class CategoryListBean(
    val categoryName: String?,
    val categoryTabKey: String?,
    val clientType: String?,
    val createdBy: String?,
    val createdName: String?,
    val createdOrgId: String?,
    val createdTime: String?,
    val id: String?,
    val picNum: String?,
    val publishTime: String?,
    val remarks: String?,
    val seq: String?,
    val status: Int,
    val tenantId: String?,
    val updatedBy: String?,
    val updatedName: String?,
    val updatedTime: String?,
    val videoNum: String?,
    val materialList: List<CategoryMaterialListBean>?
)
