/*
 * Models a bottom-level catalogue entry in the expandable node tree, adding a classroom duration
 * and a changeable learning flag to the shared catalogue fields.
 */
package com.ixlavia.app.data.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class CourseCatalogueThreeBean(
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
        val classroomDuration: String?,
        var isLearning: Boolean
) : BaseExpandNode() {
    /**
     * Always returns null, so this entry has no children and ends its branch of the tree.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null
}
