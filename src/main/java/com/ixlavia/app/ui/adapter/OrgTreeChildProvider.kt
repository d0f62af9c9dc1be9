/*
 * Renders the second-level nodes of an organisation tree under view type 1, showing the name, the
 * total and an icon that reflects the expanded state; tapping a row toggles its children.
 */
package com.ixlavia.app.ui.adapter

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgTreeChildBean

class OrgTreeChildProvider : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_org_tree_second

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast throws for any node that is not an OrgTreeChildBean.
        val entity = item as OrgTreeChildBean
        helper.setText(R.id.tvOrgTreeChildName, entity.name)
        if (entity.isExpanded) {
            helper.setImageResource(R.id.ivExpanded, R.mipmap.icon_minus)
        } else {
            helper.setImageResource(R.id.ivExpanded, R.mipmap.icon_more_blue)
        }
        helper.setText(R.id.tvNumber, entity.total)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // If getAdapter() returns null, the click does nothing; otherwise the node at this
        // position is expanded or collapsed.
        getAdapter()?.expandOrCollapse(position)
    }
}
