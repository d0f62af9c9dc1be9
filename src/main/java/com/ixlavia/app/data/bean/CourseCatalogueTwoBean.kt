/*
 * Holds one catalogue entry as an expandable tree node whose children come from its own children
 * list.
 */
package com.ixlavia.app.data.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * Only chapterType is non-null, so every other field may be missing.
 */
data class CourseCatalogueTwoBean(
    val id: String?,
    val parentId: String?,
    val sortValue: String?,
    val name: String?,
    val cover: String?,
    val remarks: String?,
    val treeGrade: String?,
    val treePath: String?,
    val chapterType: Int,
    val classroomType: String?,
    val classroomId: String?,
    val learnProcess: String?,
    val children: List<CourseCatalogueThreeBean>?
) : BaseExpandNode() {
    /**
     * The cast hands over the same children list without copying it, and gives null when children
     * is null.
     */
    override val childNode: MutableList<BaseNode>?
        get() = children as MutableList<BaseNode>?


}
