/*
 * Serves as an expandable node for the chad adapter library's node tree and can travel between
 * screens as a Parcelable; userList and pathList ride along but play no part in expansion.
 */
package com.ixlavia.app.data.bean

import android.os.Parcelable
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import kotlinx.parcelize.Parcelize

/**
 * Parcelable first-level organisation node; its child nodes are the OrgSecondBean children.
 */
@Parcelize
data class OrgBean(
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
    val pathList: List<OrgPathBean>?
) : BaseExpandNode(), Parcelable {

    /**
     * A cast, not a copy: the adapter works on the very list stored in children, and a null
     * children gives no child nodes.
     */
    override val childNode: MutableList<BaseNode>?
        get() = children as MutableList<BaseNode>?
}
