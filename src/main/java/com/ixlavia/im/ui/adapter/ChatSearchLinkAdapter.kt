/*
 * Binds link messages in chat search results. The sender, relative time and initial avatar are
 * shown at once. The page that the message content points to is then fetched on a background
 * thread to fill in its title and description.
 */
package com.ixlavia.im.ui.adapter

import android.graphics.Color
import android.widget.ImageView

import com.blankj.utilcode.util.ThreadUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.util.ChatStringUtils
import com.ixlavia.im.view.TextDrawable
import com.luoxudong.app.threadpool.ThreadPoolHelp

import org.jsoup.Jsoup

class ChatSearchLinkAdapter :
    BaseQuickAdapter<ChatMessage, BaseViewHolder>(R.layout.item_chat_search_link) {

    override fun convert(holder: BaseViewHolder, item: ChatMessage) {
        holder.setText(R.id.name, item.senderName)
        holder.setText(R.id.time, ChatStringUtils.howTimeAgo(item.timestamp))

        val myTextDrawable = TextDrawable.builder().buildRound(
            item.senderName!![0].toString(),
            Color.BLUE
        )
        holder.getView<ImageView>(R.id.textHead)?.setImageDrawable(myTextDrawable)
        // Tagging the row with its message lets the background result check later whether the
        // holder now shows another message.
        holder.itemView.tag = item
        //  Jsoup获取URL的网页文本信息
        ThreadPoolHelp.Builder.single().builder().execute {
            try {
                val doc = Jsoup.connect(item.content).get()
                ThreadUtils.runOnUiThread {
                    // A holder recycled for a different message is skipped, so a slow page load
                    // never writes into the wrong row.
                    if (holder.itemView.tag !== item) return@runOnUiThread
                    holder.setText(R.id.tvWebTitle, doc.title())
                    //获取网页文本内容
                    val elements = doc.select("meta")
                    if (elements.isNotEmpty()) {
                        for (element in elements) {
                            // Each meta tag named description is written in turn, so the last one
                            // wins; a page without one leaves the content text unchanged.
                            if ("description" == element.attr("name")) {
                                holder.setText(R.id.tvWebContent, element.attr("content"));
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Network or parse failures are only logged, and the title and description stay as
                // they were.
                e.printStackTrace()
            }

        }
    }
}
