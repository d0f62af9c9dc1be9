/*
 * Lists system message records with the library's load-more paging. Each row gets a type icon and
 * label, plus a red dot while the record is unread. makeRead marks one record read and rebinds its
 * row.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SystemMessageRecordsBean

class HomeSystemMessageAdapter :
    BaseQuickAdapter<SystemMessageRecordsBean, BaseViewHolder>(R.layout.item_home_system_message),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SystemMessageRecordsBean) {
        //云校类的
        if (item.platformCode=="school" ){
            holder.setImageResource(R.id.ivMessageType, R.mipmap.icon_message_colleges)
            holder.setText(R.id.tvMessageType, "云校消息")
        } else {
            if (item.remindMode == "03"){
                holder.setImageResource(R.id.ivMessageType, R.mipmap.icon_message_play)
                holder.setText(R.id.tvMessageType, "提醒")
            } else if (item.remindMode == "01"){
                holder.setImageResource(R.id.ivMessageType, R.mipmap.icon_message_system)
                holder.setText(R.id.tvMessageType, "待办")
            }



        }

        holder.setText(R.id.tvMessageTitle, item.title)
        holder.setText(R.id.tvMessageContent, item.content)
        holder.setText(R.id.tvMessageTime, item.createdTime)

        // An isRead of 0 shows the dot and 1 hides it, while any other value changes nothing.
        if (item.isRead ==0){
            holder.setGone(R.id.redDot ,false)
        } else if (item.isRead ==1){
            holder.setGone(R.id.redDot ,true)
        }

    }

    /**
     * The position indexes data directly, so it must lie in 0 until data.size. notifyItemChanged
     * reruns convert, which then hides the dot.
     */
    fun makeRead(position :Int){
        data[position].isRead = 1
        notifyItemChanged(position)
    }
}
