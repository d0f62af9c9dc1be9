/*
 * Drives a two-level expandable contact list. getItemType sends each header node to
 * AddressFriendFirstProvider and each friend node to AddressFriendSecondProvider.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixlavia.app.data.bean.AddressFriendBeanOne
import com.ixlavia.app.data.bean.AddressFriendBeanTwo

/**
 * Description:通讯录的人脉adapter
 */

class AddressBookConnectionsAdapter : BaseNodeAdapter() {
    init {
        // The header provider is registered as full span, so a header fills the whole row in a
        // grid layout.
        addFullSpanNodeProvider(AddressFriendFirstProvider()) //第一层节点
        addNodeProvider(AddressFriendSecondProvider())//第二层节点
    }

    /**
     * The numbers returned here must match the providers' itemViewType values (0 and 1); any other
     * node gets -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            //设置不同的层级
            is AddressFriendBeanOne -> 0
            is AddressFriendBeanTwo -> 1
            else -> -1
        }
    }
}
