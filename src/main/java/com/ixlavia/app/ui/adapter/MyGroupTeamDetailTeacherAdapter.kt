/*
 * Binds NimUserInfo members into rows with name and avatar. A tvLabel text is looked up by account
 * in the map passed to setIdentity.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.base.GlideApp
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class MyGroupTeamDetailTeacherAdapter :
    BaseQuickAdapter<NimUserInfo, BaseViewHolder>(R.layout.item_my_group_team_detail_teacher) {

    /**
     * Keyed by account. When it is null or empty, every label stays blank.
     */
    private var identity: Map<String, String>? = null

    fun setIdentity(map: Map<String, String>) {
        // No refresh follows, so the map should be set before data arrives or the caller must
        // refresh.
        this.identity = map
    }

    override fun convert(holder: BaseViewHolder, item: NimUserInfo) {
        holder.setText(com.ixlavia.easyjourney.R.id.tvTeacherName, item.name)
        if (item.avatar.isNullOrEmpty()) holder.setImageResource(
            R.id.rivTeacherHead,
            R.mipmap.app_default_image
        )
        else GlideApp.with(context).load(item.avatar).fallback(R.mipmap.app_default_image)
            .error(R.mipmap.app_default_image).into(holder.getView<ImageView>(R.id.rivTeacherHead))

        // With no entry for the account, tvLabel stays empty.
        holder.setText(R.id.tvLabel, "")
        if (!identity.isNullOrEmpty()) {
            //存在
            for ((account, type) in identity!!) {
                if (account == item.account) {
                    holder.setText(R.id.tvLabel, type)
                }
            }
        }

    }
}
