/*
 * Group node for an expandable friend list, with a title label heading its list of friend entries.
 */
package com.ixlavia.app.data.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

//{"分组" -> [FriendInfo， FriendInfo， ...], "阿" -> [FriendInfo, FriendInfo, ...]}
data class AddressFriendBeanOne constructor(val titleLabel:String?,val children:List<AddressFriendBeanTwo>?):BaseExpandNode(){

    /**
     * Hands the same children list to the adapter through a cast; null children means no child
     * nodes.
     */
    override val childNode: MutableList<BaseNode>?
        get() = children as MutableList<BaseNode>?

}
