/*
 * Holds one keyed record with audit fields, parent links, styling and a sort value; every field is
 * nullable, so callers must check each.
 */
package com.ixlavia.app.data.bean

data class ScaleBean(
    val id: String?, val createdTime: String?,
    val createdBy: String?, val updatedTime: String?,
    val updatedBy: String?, val parentId: String?,
    val parentKey: String?, val classify: String?,
    val key: String?,
    val name: String?, val state: String?,
    val remark: String?, val sortValue: String?,
    val icon: String?, val cssStyle: String?,
    val cssClass: String?
)
