/*
 * Holds one material entry as an immutable data class, with its category, media, publishing and
 * count fields kept as nullable strings and its type nested as a CategoryMaterialListTypeBean.
 */
package com.ixlavia.app.data.bean

/**
 * Every property is nullable except thumbed, a non-null Int, so building an instance always needs
 * a thumbed value, while counts such as views stay strings.
 */
data class CategoryMaterialListBean(
    val categoryTabKey: String?,
    val createdBy: String?,
    val createdOrgId: String?,
    val createdTime: String?,
    val description: String?,
    val id: String?,
    val introduce: String?,
    val materialCategoryId: String?,
    val materialCategoryName: String?,
    val name: String?,
    val open: String?,
    val pic: String?,
    val publishTime: String?,
    val seq: String?,
    val tenantId: String?,
    val thumbed: Int,
    val thumbs: String?,
    val type: CategoryMaterialListTypeBean?,
    val updatedBy: String?,
    val updatedTime: String?,
    val url: String?,
    val video: String?,
    val viewCount: String?,
    val views: String?
)
