/*
 * Binds each IM Team to an address-book row: its icon, name and member count, plus an abbreviation
 * read from the team's extServer JSON. The list data is the Team objects themselves, so nothing is
 * cached between binds.
 */
package com.ixlavia.app.ui.adapter

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TeamServerBean
import com.ixlavia.base.GlideApp
import com.netease.nimlib.sdk.team.model.Team

class AddressBookClassAdapter :
    BaseQuickAdapter<Team, BaseViewHolder>(R.layout.item_address_book_class) {
    override fun convert(holder: BaseViewHolder, item: Team) {
        // A null or empty icon sets the default image directly, with no Glide request.
        if (item.icon.isNullOrEmpty()) {
            holder.setImageResource(com.ixlavia.easyjourney.R.id.rivClassHead, R.mipmap.app_default_image)
        } else {
            GlideApp.with(context)
                .load(item.icon)
                .fallback(R.mipmap.app_default_image)
                .error(R.mipmap.app_default_image)
                .into(holder.getView(com.ixlavia.easyjourney.R.id.rivClassHead))
        }
        holder.setText(com.ixlavia.easyjourney.R.id.tvClassName, item.name)
        holder.setText(com.ixlavia.easyjourney.R.id.tvClassNum, item.memberCount.toString())
        if (!item.extServer.isNullOrEmpty()) {//extServer需手动转换为TeamServerBean
            // extServer holds JSON text, which GsonUtils parses into TeamServerBean; only
            // tenantAbbreviation is then shown.
            val teamServerBean = GsonUtils.fromJson(item.extServer, TeamServerBean::class.java)
            // tvClassInfo is set only when parsing returns a bean; otherwise this method leaves
            // that view untouched.
            teamServerBean?.let {
                holder.setText(com.ixlavia.easyjourney.R.id.tvClassInfo, it.tenantAbbreviation)
            }
        }
    }
}
