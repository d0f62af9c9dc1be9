/*
 * Deletes an action-112 message from the repository and returns false. Its content must parse as
 * ChatAction112Builder; Action003MessageHandler reads a group id from content of this same action.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.handle.builder.ChatAction112Builder
import com.farsunset.cim.sdk.android.model.Message

/**
 *  本类不判定消息收发类型，为通用
 */
class Action112MessageHandler:ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {

        val builder=GsonUtils.fromJson(message.content,ChatAction112Builder::class.java)
        val account=builder.account
        val groupId=builder.id

        //删除该操作消息
        ChatMessageRepository.deleteById(message.id)

        return false
    }
}
