/*
 * Drives a two-level expandable organization tree. Nodes map to view types, and each type has its
 * own provider for binding.
 */
package com.ixlavia.im.ui.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixlavia.im.data.bean.OrgBean
import com.ixlavia.im.data.bean.OrgSecondBean

class OrgAddressAdapter : BaseNodeAdapter() {

    /**
     * Top-level rows span the full width; second-level rows use the normal span.
     */
    init {
        addFullSpanNodeProvider(OrgAddressFirstProvider())
        addNodeProvider(OrgAddressSecondProvider())
    }

    /**
     * These numbers must match each provider's itemViewType: OrgBean is 0 and OrgSecondBean is 1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int = when (data[position]) {
        is OrgBean -> 0
        is OrgSecondBean -> 1
        else -> -1
    }

}
