/*
 * Models an organization tree entry for the node adapter library as an expandable row whose nested
 * entries are OrgTreeSubChildBean items exposed through childNode.
 */
package com.ixlavia.app.data.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class OrgTreeChildBean(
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
        val children: MutableList<OrgTreeSubChildBean>?,
        val total: String?
) : BaseExpandNode() {

    // Exposes the same list instance as child nodes, not a copy
    @Suppress("UNCHECKED_CAST")
    override val childNode: MutableList<BaseNode>? get() {
        // The cast cannot fail at runtime because generics are erased; a null children list yields
        // null, meaning no child nodes.
        return children as MutableList<BaseNode>?
    }

}
