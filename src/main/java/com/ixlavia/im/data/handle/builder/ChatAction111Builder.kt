/*
 * Plain fields of the 111 content; account is inherited.
 */
package com.ixlavia.im.data.handle.builder

/**
 * 111 消息内容 (好友修改资料)：好友账号 (account)、新名称与签名。
 */
class ChatAction111Builder : ChatBaseBuilder() {

    var name: String? = null
    var motto: String? = null
}
