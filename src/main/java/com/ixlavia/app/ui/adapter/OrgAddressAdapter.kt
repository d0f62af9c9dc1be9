/*
 * Shows a two-level tree of OrgBean and OrgSecondBean nodes through two node providers.
 * First-level rows span the full width.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixlavia.app.data.bean.OrgBean
import com.ixlavia.app.data.bean.OrgSecondBean

class OrgAddressAdapter : BaseNodeAdapter() {
    init {
        addFullSpanNodeProvider(OrgAddressFirstProvider())
        addNodeProvider(OrgAddressSecondProvider())
    }

    /**
     * Returns 0 for OrgBean and 1 for OrgSecondBean. Any other node type gets -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        if (node is OrgBean) {
            return 0
        } else if (node is OrgSecondBean) {
            return 1
        }
        return -1
    }
}
