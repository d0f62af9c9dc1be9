/*
 * Holds an industry entry as nullable strings, so values such as sortValue or treeGrade need
 * parsing before numeric comparison.
 */
package com.ixlavia.app.data.bean

data class IndustryBean(
    val code: String?,
    val hasChild: String?,
    val id: String?,
    val name: String?,
    val parentCode: String?,
    val parentId: String?,
    val remark: String?,
    val sortValue: String?,
    val treeGrade: String?,
    val treePath: String?
)
