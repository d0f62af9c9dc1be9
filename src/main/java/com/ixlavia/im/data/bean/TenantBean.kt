package com.ixlavia.im.data.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * A null children list means the tenant has no child nodes to expand.
 */
data class TenantBean(
    val avatar: String?,
    val platformId: String?,
    val tenantId: String?,
    val tenantName: String?,

    var children: List<TenantOrgBean>?,
) : BaseExpandNode() {
    // Exposes the organisation list itself (not a copy) as the expandable child nodes
    @Suppress("UNCHECKED_CAST")
    override val childNode: MutableList<BaseNode>?
        get() = children as MutableList<BaseNode>?
}
