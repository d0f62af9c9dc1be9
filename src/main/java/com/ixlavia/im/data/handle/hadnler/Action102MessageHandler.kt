/*
 * Keeps only the newest action-102 record for each id. It parses the new message's content, scans
 * every stored 102 message, deletes those whose parsed id matches but whose message id differs,
 * then sets the new message's sender to "system".
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.handle.builder.ChatAction102Builder
import com.farsunset.cim.sdk.android.model.Message

class Action102MessageHandler:ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {

        val builder=GsonUtils.fromJson(message.content,ChatAction102Builder::class.java)

        //需要修改的用户ID
        val changeId=builder.id

        //查询所有cmd102消息
        val messageListTmp= ChatMessageRepository.queryMessageByAction("102")

        //查找所有cmd102且id相同的消息
        messageListTmp.forEach {

            val builderTmp=GsonUtils.fromJson(it.content,ChatAction102Builder::class.java)

            // For example, if the new message is m5 with id 42 and the stored messages are m1
            // (42), m3 (7) and m5 (42), only m1 is deleted; m5 is spared by the message-id check.
            // Two null ids also compare equal.
            if(changeId==builderTmp.id&&it.id!=message.id){
                //id相同时，将旧数据进行删除
                ChatMessageRepository.deleteById(it.id)
            }
        }

        //更新消息发送者为system,在消息读取页面进行隐藏
        ChatMessageRepository.updateSender(message.id,"system")

        return true
    }

}
