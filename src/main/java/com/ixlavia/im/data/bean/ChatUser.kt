/*
 * Serializable pair of nullable strings, both null until filled.
 */
package com.ixlavia.im.data.bean

import java.io.Serializable

/**
 * 当前登录的聊天账号：account 是用户 id，name 是昵称。
 */
class ChatUser : Serializable {
    var account: String? = null
    var name: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
