/*
 * Applies a status change. The command's content is the id of another stored message, whose status
 * is set to "9", and then the command message itself is deleted.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import com.ixlavia.im.data.db.ChatMessageRepository
import com.farsunset.cim.sdk.android.model.Message

class Action108MessageHandler: ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {
        //1.变更对应消息的状态
        //2.删除该操作消息

        //需要变更状态的消息Id
        val id=message.content

        //变更对应消息的状态
        ChatMessageRepository.updateStatus(id, "9")

        //删除对应的操作消息
        ChatMessageRepository.deleteById(message.id)

        return true
    }
}
