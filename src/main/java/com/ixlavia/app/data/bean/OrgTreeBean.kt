/*
 * Models one organisation tree node for the adapter library's expandable-node lists, exposing its
 * children list as the library's child nodes.
 */
package com.ixlavia.app.data.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * Only id is non-null; each other field, children included, may be null.
 */
data class OrgTreeBean(val id: String,
                       val createdTime: String?,
                       val createdBy: String?,
                       val updatedTime: String?,
                       val updatedBy: String?,
                       val parentId: String?,
                       val sortValue: String?,
                       val name: String?,
                       val type: String?,
                       val shortName: String?,
                       val treeGrade: String?,
                       val treePath: String?,
                       val remarks: String?,
                       val total: String?,
                       val children: MutableList<OrgTreeChildBean>?) : BaseExpandNode() {

    /**
     * The cast reuses the same list object without copying, so null children gives null and edits
     * through childNode reach children.
     */
    override val childNode: MutableList<BaseNode>?
        get() = children as MutableList<BaseNode>? // Gets the child node from children.
}
