/*
 * Shows each FriendInfo row's avatar, which is the only view this adapter fills.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.base.GlideApp
import com.netease.yunxin.kit.corekit.im.model.FriendInfo

class CreateGroupTeamSelectAdapter : BaseQuickAdapter<FriendInfo, BaseViewHolder>(R.layout.item_create_group_team_select) {

    override fun convert(holder: BaseViewHolder, item: FriendInfo) {
        // A null or empty avatar skips Glide and sets the default image directly. Otherwise Glide
        // loads the URL and shows that same default image on fallback or error.
        if (item.avatar.isNullOrEmpty()) {
            holder.setImageResource(com.ixlavia.easyjourney.R.id.rivFriendHead, R.mipmap.app_default_image)
        }else{
            GlideApp.with(context)
                .load(item.avatar)
                .fallback(R.mipmap.app_default_image)
                .error(R.mipmap.app_default_image)
                .into(holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.rivFriendHead))
        }


    }
}
