/*
 * Binds image and video messages in chat search results into one thumbnail cell. The play icon is
 * hidden for images and shown for videos, and other message types leave the cell untouched.
 */
package com.ixlavia.im.ui.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.base.GlideApp
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.SNSChatImage
import com.ixlavia.im.data.bean.SNSVideo
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.util.ChatUtils
import com.tencent.mmkv.MMKV

class ChatSearchMediaAdapter :
    BaseQuickAdapter<ChatMessage, BaseViewHolder>(R.layout.item_chat_search_media) {
    override fun convert(holder: BaseViewHolder, item: ChatMessage) {
        if (item.isImageFormat()) {
            holder.setGone(R.id.ivPlayIcon, true)
            val chatImage = GsonUtils.fromJson(item.content, SNSChatImage::class.java)
            // The current user id comes from the default MMKV store under "UserId", falling back
            // to an empty string when absent.
            val userId = MMKV.defaultMMKV()?.getString(
                "UserId",
                ""
            )
            // 如果这条消息来自于自己
            if (item.sender == userId) {
                // Images this user sent load their thumb through ChatUtils.getChatFileUrl;
                // received images load the file value directly.
                GlideApp.with(context)
                    .load(ChatUtils.getChatFileUrl(chatImage.thumb))
                    .into(holder.getView<ImageView>(R.id.ivSearchMedia))
            } else {
                GlideApp.with(context)
                    .load(chatImage.file)
                    .into(holder.getView<ImageView>(R.id.ivSearchMedia))
            }
        } else if (item.isVideoFormat()) {
            holder.setGone(R.id.ivPlayIcon, false)
            val video = GsonUtils.fromJson(item.content, SNSVideo::class.java)
            // For videos, Glide is given the video's file value directly as the preview source.
            GlideApp.with(context)
                .load(video.file)
                .into(holder.getView<ImageView>(R.id.ivSearchMedia))
        }
    }
}
