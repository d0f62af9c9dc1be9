/*
 * Holds one category content record as plain values, mostly nullable strings plus a nested type
 * object, with only the behavior a Kotlin data class generates.
 */
package com.ixlavia.app.data.bean

/**
 * Only thumbed and isChecked are var and non-null; because every constructor property joins equals
 * and hashCode, changing either one changes equality and hash.
 */
data class CategoryContentBean(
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
    var thumbed: Int,
    val thumbs: String?,
    val type: CategoryMaterialListTypeBean?,
    val updatedBy: String?,
    val updatedTime: String?,
    val url: String?,
    val video: String?,
    val viewCount: String?,
    val views: String?,
    var isChecked: Boolean


    )
