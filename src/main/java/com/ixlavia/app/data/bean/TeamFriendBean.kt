/*
 * Pairs friend info with a mutable isCheck selection flag.
 */
package com.ixlavia.app.data.bean

import com.netease.yunxin.kit.corekit.im.model.FriendInfo

data class TeamFriendBean(
    val friendInfo: FriendInfo?,
    var isCheck: Boolean
)
