/*
 * Replaces a group member record. The JSON content gives account, group id and name. Any member
 * with that group and account is deleted, a new record is saved, and then the notice is deleted
 * and false is returned.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.data.db.ChatGroupMember
import com.ixlavia.im.data.db.ChatGroupMemberRepository
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.handle.builder.ChatAction113Builder
import com.farsunset.cim.sdk.android.model.Message

/**
 *  本类不判定消息收发类型，为通用
 *  当群成员收到此通知时，则执行本地记录修改动作。
 */
class Action113MessageHandler: ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {

        val builder= GsonUtils.fromJson(message.content,ChatAction113Builder::class.java)

        //对应的用户账号
        val account=builder.account

        //构造群成员信息，替换本地记录
        val member=ChatGroupMember()
        member.account = account
        member.groupId = builder.id
        member.name = builder.name
        // The record id comes from the current time in milliseconds, and host is fixed at "0".
        member.id = System.currentTimeMillis()
        member.host = "0"
        // Deleting before saving leaves one record per group and account instead of adding a
        // duplicate.
        ChatGroupMemberRepository.delete(member.groupId, member.account)
        ChatGroupMemberRepository.saveMember(member)

        //删除该操作消息
        ChatMessageRepository.deleteById(message.id)

        return false
    }

}
