/*
 * Leaf node holding one friend plus a mutable checked flag, so entries in the expandable list can
 * be selected.
 */
package com.ixlavia.app.data.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.netease.yunxin.kit.corekit.im.model.FriendInfo

/**
 * 好友 {"分组" -> [FriendInfo， FriendInfo， ...], "阿" -> [FriendInfo, FriendInfo, ...]}
 * 分组FriendInfo，阿FriendInfo
 */
data class AddressFriendBeanTwo constructor(val friendInfo:FriendInfo?, var isCheck:Boolean):BaseExpandNode(){
    /**
     * Always null: a friend entry has no child nodes below it.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null
}
