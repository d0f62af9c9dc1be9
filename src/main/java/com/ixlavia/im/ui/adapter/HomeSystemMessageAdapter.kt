/*
 * Binds the system message list on the home screen. Each row picks an icon and a category label
 * from platformCode, then shows the title, content and creation time. The adapter also implements
 * LoadMoreModule, so paging rows can be appended at the bottom.
 */
package com.ixlavia.im.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.SystemMessageRecordsBean

/**
 * LoadMoreModule gives this adapter the library's load-more footer and callbacks.
 */
class HomeSystemMessageAdapter : BaseQuickAdapter<SystemMessageRecordsBean, BaseViewHolder>(R.layout.item_home_system_message), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SystemMessageRecordsBean) {

        // Only "activity", "school" and "system" are matched. Any other code, including null, sets
        // neither the icon nor the label.
        when (item.platformCode) {
            "activity" -> {
                holder.setImageResource(R.id.ivMessageType, R.mipmap.icon_message_play)
                holder.setText(R.id.tvMessageType, "活动消息")
            }
            "school" -> {
                holder.setImageResource(R.id.ivMessageType, R.mipmap.icon_message_colleges)
                holder.setText(R.id.tvMessageType, "院校消息")
            }
            "system" -> {
                holder.setImageResource(R.id.ivMessageType, R.mipmap.icon_message_system)
                holder.setText(R.id.tvMessageType, "系统消息")
            }
        }
        // Title, content and time are set for every row, whatever its platformCode.
        holder.setText(R.id.tvMessageTitle,item.title)

        holder.setText(R.id.tvMessageContent,item.content)
        holder.setText(R.id.tvMessageTime,item.createdTime)


    }

}
