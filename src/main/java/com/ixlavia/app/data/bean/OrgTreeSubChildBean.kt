/*
 * Models the lowest level of the organization tree: an entry with the same fields as
 * OrgTreeChildBean except children, so it is always a leaf.
 */
package com.ixlavia.app.data.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class OrgTreeSubChildBean(
        val id: String,
        val createdTime: String?,
        val createdBy: String?,
        val updatedTime: String?,
        val updatedBy: String?,
        val parentId: String?,
        val sortValue: String?,
        val name: String?,
        val shortName: String?,
        val treeGrade: String?,
        val treePath: String?,
        val remarks: String?,
        val total: String?
) : BaseExpandNode() {
    override val childNode: MutableList<BaseNode>? get() {
        // Null means this node has no child nodes, whatever its expanded state.
        return null
    }

}
