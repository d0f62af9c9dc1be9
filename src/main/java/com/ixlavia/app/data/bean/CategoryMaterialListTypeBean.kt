/*
 * Wraps the single nullable code string that CategoryMaterialListBean holds as its type.
 */
package com.ixlavia.app.data.bean

data class CategoryMaterialListTypeBean(
    val code: String?
)
