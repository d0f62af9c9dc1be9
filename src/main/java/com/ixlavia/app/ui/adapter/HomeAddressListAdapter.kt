/*
 * Shows an organisation tree as an expandable node list with three levels, OrgTreeBean,
 * OrgTreeChildBean and OrgTreeSubChildBean, each drawn by its own provider, the top level
 * full-span.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixlavia.app.data.bean.OrgTreeBean
import com.ixlavia.app.data.bean.OrgTreeChildBean
import com.ixlavia.app.data.bean.OrgTreeSubChildBean

class HomeAddressListAdapter : BaseNodeAdapter() {

    init {
        addFullSpanNodeProvider(OrgTreeProvider())
        addNodeProvider(OrgTreeChildProvider())
        addNodeProvider(OrgTreeSubChildProvider())
    }

    /**
     * Returns 0, 1 or 2 by node class, matching the order the providers are registered in; any
     * other node class yields -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        return when (node) {
            is OrgTreeBean -> {
                0
            }
            is OrgTreeChildBean -> {
                1
            }
            is OrgTreeSubChildBean -> {
                2
            }
            else -> {
                -1
            }
        }
    }
}
