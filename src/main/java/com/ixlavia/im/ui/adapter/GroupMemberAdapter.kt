/*
 * Binds a group member list row: an avatar, the member name, and a leader marker. The avatar comes
 * from Glide with a circle crop when a URL exists. Otherwise it is a blue round TextDrawable
 * showing the name's first character, or 空 when there is no name. The marker shows only for a
 * member whose host field is the string "1".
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
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.view.TextDrawable

class GroupMemberAdapter : BaseQuickAdapter<GroupMemberBean, BaseViewHolder>(R.layout.item_group_member) {
    /**
     * Every view is set on each bind, so a recycled row keeps nothing from its previous member.
     */
    override fun convert(holder: BaseViewHolder, item: GroupMemberBean) {
        // The avatar check runs before the name check, so a member with a photo never gets a
        // letter avatar.
        if (item.avatar.isNullOrEmpty()) {
            if (item.name.isNullOrEmpty()) {
                val drawable = TextDrawable.builder()
                    .buildRound("空", Color.BLUE)
                holder.getView<ImageView>(R.id.textHead).setImageDrawable(drawable)
            } else {
                val drawable = TextDrawable.builder()
                    .buildRound(item.name[0].toString(), Color.BLUE)
                holder.getView<ImageView>(R.id.textHead).setImageDrawable(drawable)
            }

        } else {
            GlideApp.with(context).load(item.avatar)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(holder.getView<ImageView>(R.id.textHead))
        }

        // The name is set even when it is null or empty.
        holder.setText(R.id.tvName,item.name)



        // This is a string comparison: the marker shows only for exactly "1", and any other value
        // or null hides it.
        if(item.host=="1"){//群主
            holder.setGone(R.id.rlGroupLeader,false)
        }else{
            holder.setGone(R.id.rlGroupLeader,true)
        }
    }

}
