/*
 * Models a top-level course catalogue entry as an expandable node for the adapter library's node
 * tree, exposing its second-level entries as the node's children.
 */
package com.ixlavia.app.data.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class CourseCatalogueOneBean(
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
        val children: List<CourseCatalogueTwoBean>?
) : BaseExpandNode() {
    /**
     * Casts the children list itself rather than copying it, so the adapter walks that same list
     * and null children give no child nodes.
     */
    @Suppress("UNCHECKED_CAST")
    override val childNode: MutableList<BaseNode>?
        get() = children as MutableList<BaseNode>?
}
