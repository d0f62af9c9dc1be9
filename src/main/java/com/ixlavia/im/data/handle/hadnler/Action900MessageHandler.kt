/*
 * Handler for action 900: converts the received SDK Message to a ChatMessage and opens the
 * incoming call screen with it.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import com.ixlavia.im.ui.RealtimeCallActivity
import com.ixlavia.im.util.ChatMessageUtils
import com.farsunset.cim.sdk.android.model.Message

class Action900MessageHandler: ChatMessageHandler {

    /**
     * A call request: the callee's screen of its type opens (or busy goes back while in a call).
     * The other call signals (901-909) need no handler: the open call screen gets them as a listener.
     */
    override fun handle(context: Context, message: Message): Boolean {
        RealtimeCallActivity.startIncomingCallActivity(context, ChatMessageUtils.transform(message))
        // True keeps the normal flow of UI notice and notification going.
        return true
    }
}
