/*
 * Binds file messages in chat search results. The message content is parsed as ChatFile JSON, its
 * name picks both the icon and the label, and its size is shown in readable units.
 */
package com.ixlavia.im.ui.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.ChatFile
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.util.FileViewUtils

import org.apache.commons.io.FileUtils

class ChatSearchFileAdapter :
    BaseQuickAdapter<ChatMessage, BaseViewHolder>(R.layout.item_chat_search_file) {

    override fun convert(holder: BaseViewHolder, item: ChatMessage) {
        if (item.isFileFormat()) {
            val chatFile = GsonUtils.fromJson(item.content, ChatFile::class.java)
            holder.getView<ImageView>(R.id.fileIcon)?.setImageResource(
                FileViewUtils.getFileIcon(
                    chatFile.name
                )
            )
            holder.setText(R.id.fileName, chatFile.name)
            // byteCountToDisplaySize rounds down to whole units, so 2048 bytes shows as "2 KB" and
            // 1500 bytes as "1 KB".
            holder.setText(
                R.id.fileSize,
                FileUtils.byteCountToDisplaySize(chatFile.size.toLong())
            )
        }
    }

}
