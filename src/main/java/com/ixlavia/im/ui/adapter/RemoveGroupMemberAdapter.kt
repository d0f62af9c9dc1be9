/*
 * Lists group members for removal, each with an avatar or letter badge, a name and a check box.
 * Selection lives in the beans' checked flags rather than in the views. setChecked flips a flag
 * and redraws, convert copies the flag into the check box, and checked collects the flagged
 * members.
 */
package com.ixlavia.im.ui.adapter

import android.graphics.Color
import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.base.GlideApp
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.view.TextDrawable

class RemoveGroupMemberAdapter: BaseQuickAdapter<GroupMemberBean, BaseViewHolder>(R.layout.item_remove_group_member) {
    override fun convert(holder: BaseViewHolder, item: GroupMemberBean) {
        if (item.avatar.isNullOrEmpty()) {
            if (item.name.isNullOrEmpty()) {
                val drawable = TextDrawable.builder().buildRound("空", Color.BLUE)
                holder.getView<ImageView>(R.id.textHead).setImageDrawable(drawable)
            } else {
                val drawable = TextDrawable.builder().buildRound(item.name[0].toString(), Color.BLUE)
                holder.getView<ImageView>(R.id.textHead).setImageDrawable(drawable)
            }
        } else {
            GlideApp.with(context).load(item.avatar).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.getView<ImageView>(R.id.textHead))
        }
        holder.setText(R.id.tvName, item.name)
        // Set on every bind so a recycled check box never keeps another member's state.
        holder.getView<CheckBox>(R.id.checkBox).isChecked = item.checked
    }

    /**
     * Toggles the member at this data position and refreshes all rows. The position must lie
     * within data, or the indexing throws.
     */
    fun setChecked(position: Int) {
        data[position].checked = !data[position].checked
        notifyDataSetChanged()
    }

    /**
     * Builds a new list on every read, in data order. It is empty when nothing is checked.
     */
    val checked: MutableList<GroupMemberBean> get() {
        val list = ArrayList<GroupMemberBean>()
        data.forEach {
            if (it.checked) list.add(it)
        }
        return list
    }

}
