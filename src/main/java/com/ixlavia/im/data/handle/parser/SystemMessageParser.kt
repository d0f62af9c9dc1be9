/*
 * Handles system messages: the recent view shows the trimmed content with the system-notify icon,
 * while the preview text is the untrimmed content; both require non-null content.
 */
package com.ixlavia.im.data.handle.parser

import android.view.View
import com.ixlavia.im.R
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.ui.adapter.viewholder.ChatSystemMessageViewHolder

class SystemMessageParser : ChatMessageParser() {

    override fun displayInRecentView(holder: ChatSystemMessageViewHolder, message: ChatMessage) {
        holder.content.setText(message.content!!.trim())
        holder.content.visibility = View.VISIBLE
        holder.icon.setImageResource(R.mipmap.icon_system_notify)
    }

    override fun getMessagePreviewText(message: ChatMessage): String {
        return message.content!!
    }
}
