/*
 * Binds each GroupBean to an item_group row: a badge drawn in code, the group's name, and its
 * count with "人" appended.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.GroupBean
import com.ixlavia.im.view.TextDrawable

/**
 * Rows of the group lists: a round "群" badge, the group name and its member count.
 */
class GroupAdapter : BaseQuickAdapter<GroupBean, BaseViewHolder>(R.layout.item_group) {
    override fun convert(holder: BaseViewHolder, item: GroupBean) {
        // The badge is built again on every bind and is the same for every group, because no item
        // field goes into it.
        val drawable = TextDrawable.builder().buildRound("群", Color.BLUE)
        holder.getView<ImageView>(R.id.ivGroupHead).setImageDrawable(drawable)
        holder.setText(R.id.tvGroupName, item.name)
        holder.setText(R.id.tvGroupNum, "${item.count}人")
    }
}
