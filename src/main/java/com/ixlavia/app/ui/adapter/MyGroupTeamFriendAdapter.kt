/*
 * Binds Team objects into friend-group rows showing the icon, name and member count. The default
 * image stands in for a null or empty icon and for a failed load.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.base.GlideApp
import com.netease.nimlib.sdk.team.model.Team

class MyGroupTeamFriendAdapter :
    BaseQuickAdapter<Team, BaseViewHolder>(R.layout.item_my_group_team_friend) {

    override fun convert(holder: BaseViewHolder, item: Team) {
        if (item.icon.isNullOrEmpty()) {
            holder.setImageResource(com.ixlavia.easyjourney.R.id.rivClassHead, R.mipmap.app_default_image)
        } else {
            GlideApp.with(context).load(item.icon).fallback(R.mipmap.app_default_image)
                .error(R.mipmap.app_default_image)
                .into(holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.rivClassHead))
        }
        holder.setText(com.ixlavia.easyjourney.R.id.tvClassName, item.name)
        // memberCount is converted to text so that setText does not treat the Int as a string
        // resource id.
        holder.setText(com.ixlavia.easyjourney.R.id.tvClassNum, item.memberCount.toString())
    }
}
