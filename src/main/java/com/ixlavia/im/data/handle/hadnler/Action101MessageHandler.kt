/*
 * Handles a delete command. The content is the id of a stored message, and both that message and
 * the command message itself are removed.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import com.ixlavia.im.data.db.ChatMessageRepository
import com.farsunset.cim.sdk.android.model.Message

class Action101MessageHandler: ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {

        //需要删除的消息id
        val id=message.content

        //删除此信息id
        ChatMessageRepository.deleteById(message.id)

        //删除消息id
        ChatMessageRepository.deleteById(id)

        //处理成功
        return true
    }
}
