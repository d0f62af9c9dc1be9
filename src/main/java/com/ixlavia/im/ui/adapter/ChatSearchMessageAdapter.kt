/*
 * Binds text search hits. Each row shows the sender's name, a relative timestamp and a blue round
 * avatar of the sender's first character. It also shows a preview from the parser that
 * ChatMessageParserFactory returns for the message's action.
 */
package com.ixlavia.im.ui.adapter

import android.graphics.Color
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.handle.parser.ChatMessageParserFactory
import com.ixlavia.im.util.ChatStringUtils
import com.ixlavia.im.view.TextDrawable

class ChatSearchMessageAdapter :
    BaseQuickAdapter<ChatMessage, BaseViewHolder>(R.layout.item_chat_search_message) {

    override fun convert(holder: BaseViewHolder, item: ChatMessage) {
        holder.setText(R.id.name, item.senderName)
        holder.setText(R.id.time, ChatStringUtils.howTimeAgo(item.timestamp))

        val myTextDrawable = TextDrawable.builder().buildRound(
            item.senderName!![0].toString(),
            Color.BLUE
        )
        holder.getView<ImageView>(R.id.textHead).setImageDrawable(myTextDrawable)

        // Preview text comes from the parser registered for item.action, so each message type
        // decides how it is summarised.
        holder.setText(
            R.id.preview, ChatMessageParserFactory
                .factory
                .getMessageParser(item.action!!)!!
                .getMessagePreviewText(item)
        )

    }
}
