/*
 * Models one organisation node for an expandable, multi-type tree list, and can be passed between
 * Android components as a Parcelable. Its own children list serves as the node's child nodes, and
 * userList holds the members of that organisation.
 */
package com.ixlavia.app.data.bean

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from these constructor properties. itemType picks the row
 * layout in a multi-type adapter and can be reassigned after construction. A null children list
 * gives a null childNode.
 */
@Parcelize
data class OrgSecondBean(
    val childCount: Int,
    val hasChild: Int,
    val id: String?,
    val name: String?,
    val parentId: String?,
    val remarks: String?,
    val shortName: String?,
    val sortValue: Int,
    val state: Int,
    val treeGrade: Int,
    val treePath: String?,
    val type: String?,
    val total: String?,
    val userList: List<OrgUserBean>?,
    var children: List<OrgSecondBean>?,
    val pathList: List<OrgPathBean>?,
    override var itemType: Int
) : BaseExpandNode(), Parcelable, MultiItemEntity {

    // The sub-organisations are the child nodes of the expandable tree
    override val childNode: MutableList<BaseNode>?
        get() = children as MutableList<BaseNode>?
}
