/*
 * Renders teacher rows from FriendInfo entries, each with a display name and an avatar. It uses
 * the same alias, name and account fallback as the friend list, but has no group labels.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.base.GlideApp
import com.netease.yunxin.kit.corekit.im.model.FriendInfo

class AddressBookTeacherAdapter : BaseQuickAdapter<FriendInfo, BaseViewHolder>(R.layout.item_address_book_teacher) {
    override fun convert(holder: BaseViewHolder, item: FriendInfo) {
        // Entries without userInfo are left unbound.
        if (item.userInfo != null) {

            // A non-empty alias wins; otherwise an empty profile name falls back to the account.
            if (item.alias.isNullOrEmpty()) {
                if (item.userInfo!!.name.isEmpty()) {
                    holder.setText(com.ixlavia.easyjourney.R.id.tvTeacherName, item.userInfo!!.account)
                } else {
                    holder.setText(com.ixlavia.easyjourney.R.id.tvTeacherName, item.userInfo!!.name)
                }
            } else {
                holder.setText(com.ixlavia.easyjourney.R.id.tvTeacherName, item.alias)
            }

            // A null or empty avatar shows the default image at once; otherwise Glide loads the
            // URL and shows the default image on error or on a null model.
            if (item.userInfo!!.avatar.isNullOrEmpty()) {
                holder.setImageResource(R.id.rivTeacherHead, R.mipmap.app_default_image)
            } else {
                GlideApp.with(context)
                    .load(item.userInfo!!.avatar)
                    .fallback(R.mipmap.app_default_image)
                    .error(R.mipmap.app_default_image)
                    .into(holder.getView(R.id.rivTeacherHead))
            }
        }
    }
}
