/*
 * Shows conversation filter tabs from ConversationSortBean names and styles the checked tab. It
 * also keeps the stored name of the tab at index 1 tied to the unread message count from
 * ConversationRepo. setCheck moves the selection, and updateUnread rewrites that name and redraws.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ConversationSortBean
import com.netease.yunxin.kit.chatkit.repo.ConversationRepo

class ConversationSortAdapter : BaseQuickAdapter<ConversationSortBean, BaseViewHolder>(R.layout.item_conversation_sort) {

    override fun convert(holder: BaseViewHolder, item: ConversationSortBean) {
        holder.setText(R.id.tvSortName, item.name)

        if (item.check) {
            holder.setTextColor(R.id.tvSortName, Color.parseColor("#2079ED"))
            holder.setBackgroundResource(R.id.rlSort, R.drawable.bg_radius_20_5)
        } else {
            holder.setTextColor(R.id.tvSortName, Color.parseColor("#8D8D8D"))
            holder.setBackgroundResource(R.id.rlSort, R.drawable.bg_radius_f5_5)
        }

        //设置未读数量
        if (holder.layoutPosition == 1) {
            val cloudNum = ConversationRepo.getMsgUnreadCount()
            if (cloudNum > 0) {
                item.name = "未读$cloudNum"
            } else {
                item.name = "未读"
            }
        }
    }

    /**
     * Only the tab at position ends up checked, and notifyDataSetChanged redraws all tabs.
     */
    fun setCheck(position: Int) {
        for (i in data.indices) {
            data[i].check = i == position
        }
        notifyDataSetChanged()
    }

    /**
     * Needs at least two tabs, since it writes data[1] directly. The name is built the same way as
     * in convert, and the full redraw then shows it.
     */
    fun updateUnread() {
        val cloudNum = ConversationRepo.getMsgUnreadCount()

        if (cloudNum > 0) {
            data[1].name = "未读$cloudNum"
        } else {
            data[1].name = "未读"
        }

        notifyDataSetChanged()
    }
}
