/*
 * Renders the first-level nodes of a BRVAH node tree. The adapter routes each node to this
 * provider by view type 0, convert draws it, and a tap on the row asks the owning adapter to open
 * or close its children.
 */
package com.ixlavia.app.ui.adapter

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgTreeBean

/**
 * First-level row of the organisation tree (view type 0, full span): the organisation's name, its
 * member count and an icon showing whether its departments are open; a tap opens or closes them.
 */
class OrgTreeProvider : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.item_org_tree_first

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Every node routed to view type 0 must be an OrgTreeBean, or this cast throws.
        val entity = item as OrgTreeBean
        helper.setText(R.id.tvOrgTreeName, entity.name)
        if (entity.isExpanded) {
            helper.setImageResource(R.id.ivExpanded, R.mipmap.icon_minus)
        } else {
            helper.setImageResource(R.id.ivExpanded, R.mipmap.icon_more_blue)
        }
        helper.setText(R.id.tvNumber, entity.total)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // If no adapter is attached, getAdapter() gives null and the tap does nothing.
        getAdapter()?.expandOrCollapse(position)
    }
}
