/*
 * Adds group bookkeeping to the base media pre-fetch. It first runs
 * Action000MessageHandler.handle, then works out the group id for the message. Messages from
 * ignored groups are marked with status "1" but kept, and they still raise that group's
 * new-message count. If the title's @ list contains the current account, both the group and the
 * message id are recorded.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.app.ChatClientConfig
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.bean.Action104Bean
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.handle.title.ChatMessageTitleAt
import com.farsunset.cim.sdk.android.model.Message

/**
 * 本类继承至[Action000MessageHandler]
 */
class Action003MessageHandler: Action000MessageHandler() {

    override fun handle(context: Context, message: Message): Boolean {

        //可执行父类
        super.handle(context,message)

        //根据消息判断是否需要屏蔽群组消息
        val sender=if(message.action!="104"
            &&message.action!="107"
            &&message.action!="112")
            // For any action other than 104, 107 and 112, the sender must be a decimal number
            // string, because toLong throws otherwise. For those three actions the id comes from
            // the content parsed as Action104Bean; for example, action "3" from sender "88" gives
            // 88.
            message.sender.toLong()
        else
            GsonUtils.fromJson(message.content,Action104Bean::class.java).id

        // The ignore check and the @ check are independent, so an ignored group can still be
        // flagged as having an @ for the current account.
        if(ChatClientConfig.isIgnoredGroupMessage(sender)){

            //如指定群组为被屏蔽的群组消息，则将状态变更为已处理，以便于忽略
            ChatMessageRepository.updateStatus(message.id,"1")

            //同时需要累加+1
            ChatClientConfig.addNewGroupMessageCount(sender)
        }

        //@提醒功能的判断，如果该@消息中包含本人
        if(ChatMessageTitleAt.isAtMessage(message.title)){
            //当消息内@人的列表中包含本人，则将该群组内消息设置为被@的，并记录@的消息
            if(ChatMessageTitleAt.getAtAccountList(message.title).contains(ChatGlobal.currentAccount)){
                // Saves both the group flag and the specific message id.
                ChatClientConfig.saveHasAtMeGroupMessage(sender)
                ChatClientConfig.saveAtMeGroupMessageId(message.id)
            }
        }

        //处理完成，返回true
        return true
    }

}
