/*
 * Renders the third-level organisation tree nodes under view type 2 with a name and total; unlike
 * the second level, it has no expand icon or click handling.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgTreeSubChildBean

class OrgTreeSubChildProvider : BaseNodeProvider() {

    override val itemViewType: Int
        get() = 2
    override val layoutId: Int
        get() = R.layout.item_org_tree_third

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Any node other than an OrgTreeSubChildBean makes this cast throw.
        val entity = item as OrgTreeSubChildBean
        helper.setText(R.id.tvOrgTreeChildName, entity.name)
        helper.setText(R.id.tvNumber, entity.total)
    }
}
