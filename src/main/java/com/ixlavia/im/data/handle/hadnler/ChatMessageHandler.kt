/*
 * Contract that ChatMessageHandlerFactory looks up per action and calls with each received
 * message.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import com.farsunset.cim.sdk.android.model.Message

/**
 * 按消息类型 (action) 处理收到的消息。消息已先存入本地库，处理器可修改或删除它。
 * 返回 false 时不再通知界面，也不弹出通知 (如纯操作消息)。
 */
interface ChatMessageHandler {

    fun handle(context: Context, message: Message): Boolean
}
