/*
 * Renames a local group and then deletes the notice. If the sender does not parse as a Long, the
 * rename is skipped, but the notice is still deleted and false is returned.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import com.ixlavia.im.data.db.ChatGroupRepository
import com.ixlavia.im.data.db.ChatMessageRepository
import com.farsunset.cim.sdk.android.model.Message

/**
 *  本类不判定消息收发类型，为通用
 *  当群成员收到此通知时，则执行本地记录修改动作。
 */
class Action114MessageHandler:ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {

        //修改本地群组名称（发送者为群id，内容为新名称）
        message.sender?.toLongOrNull()?.let { ChatGroupRepository.rename(it, message.content) }

        //删除这些操作消息
        ChatMessageRepository.deleteById(message.id)
        return false
    }
}
