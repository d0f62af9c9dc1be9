/*
 * Draws the header node of the contacts tree. It shows the node's title label, its number of
 * children, and an arrow icon chosen by whether the node is expanded.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AddressFriendBeanOne

class AddressFriendFirstProvider : BaseNodeProvider() {
    /**
     * Type 0 pairs this provider with the AddressFriendBeanOne nodes that
     * AddressBookConnectionsAdapter.getItemType maps to 0.
     */
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.item_address_book_connections

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as AddressFriendBeanOne
        helper.setText(R.id.tvTitleTip, entity.titleLabel)

        // Null or empty children show 0; a header with three children shows 3.
        if (entity.children.isNullOrEmpty()) {
            helper.setText(R.id.tvTitleNum, "0")
        } else {
            helper.setText(R.id.tvTitleNum, entity.children.size.toString())
        }

        // The icon is chosen again on every bind (ic_down_g when expanded, ic_rig_g otherwise), so
        // the row must be rebound after expanding or collapsing.
        if (entity.isExpanded) {
            helper.setImageResource(R.id.ivArrow, R.mipmap.ic_down_g)
        } else {
            helper.setImageResource(R.id.ivArrow, R.mipmap.ic_rig_g)
        }
    }
}
