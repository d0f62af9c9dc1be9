/*
 * Renders the avatar of each employee chosen for a new group, falling back from the avatar URL to
 * a drawn initial.
 */
package com.ixlavia.im.ui.adapter

import android.graphics.Color
import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.base.GlideApp
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.EmployeeBean
import com.ixlavia.im.view.TextDrawable

class CreateGroupSelectAdapter :
    BaseQuickAdapter<EmployeeBean, BaseViewHolder>(R.layout.item_create_group_select) {

    override fun convert(holder: BaseViewHolder, item: EmployeeBean) {
        val avatar = item.avatar
        // Without an avatar URL, the first character of realName is drawn on a blue circle, so
        // "Chen" gives "C". With neither an avatar nor a name, a fixed placeholder character is
        // drawn instead.
        if (avatar.isNullOrEmpty()) {
            val realName = item.realName
            if (realName.isNullOrEmpty()) {
                val myTextDrawable = TextDrawable.builder().buildRound(
                    "空",
                    Color.BLUE
                )
                holder.getView<ImageView>(R.id.textHead).setImageDrawable(myTextDrawable)
            } else {
                val myTextDrawable = TextDrawable.builder().buildRound(
                    realName[0].toString(),
                    Color.BLUE
                )
                holder.getView<ImageView>(R.id.textHead).setImageDrawable(myTextDrawable)
            }
        } else {
            // The CircleCrop transform makes the loaded photo match the round shape of the text
            // avatars.
            GlideApp.with(context)
                .load(item.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(holder.getView<ImageView>(R.id.textHead))
        }

    }
}
