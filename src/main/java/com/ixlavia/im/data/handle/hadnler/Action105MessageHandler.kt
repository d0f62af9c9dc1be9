/*
 * Keeps only the newest action-105 record for each group id. The content is parsed with
 * ChatAction105Builder, matching older 105 messages are deleted, and the new message's sender is
 * set to "system".
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.handle.builder.ChatAction105Builder
import com.farsunset.cim.sdk.android.model.Message

class Action105MessageHandler:ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {

        val builder=GsonUtils.fromJson(message.content,ChatAction105Builder::class.java)

        //需要修改的群组ID
        val changeId=builder.id

        //查询所有cmd105消息
        val messageListTmp= ChatMessageRepository.queryMessageByAction("105")

        //查找所有cmd105且id相同的消息
        messageListTmp.forEach {

            val builderTmp=GsonUtils.fromJson(it.content,ChatAction105Builder::class.java)

            // For example, if the new message is g9 with group 12 and the stored messages are g2
            // (12) and g9 (12), only g2 is deleted. A message whose content has no id matches any
            // other message without an id, because null == null.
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
