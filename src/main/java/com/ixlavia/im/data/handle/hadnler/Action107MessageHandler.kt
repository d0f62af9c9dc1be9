/*
 * Deletes an action-107 message from the repository and returns false. Its content is parsed as
 * ChatAction107Builder first, so it is expected to be JSON.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.handle.builder.ChatAction107Builder
import com.farsunset.cim.sdk.android.model.Message

class Action107MessageHandler:ChatMessageHandler {

    override fun handle(context: Context, message: Message): Boolean {

        val builder=GsonUtils.fromJson(message.content,ChatAction107Builder::class.java)

        ChatGlobal.currentAccount

        ChatMessageRepository.deleteById(message.id)

        return false
    }

}
