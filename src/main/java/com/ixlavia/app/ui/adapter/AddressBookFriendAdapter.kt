/*
 * Renders friend rows with a display name, an avatar and an optional group label. The caller
 * supplies a map from row position to label through setGroupIndex. That call must come before the
 * first bind, because convert dereferences the map with !!.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.base.GlideApp
import com.netease.yunxin.kit.corekit.im.model.FriendInfo

class AddressBookFriendAdapter :
    BaseQuickAdapter<FriendInfo, BaseViewHolder>(R.layout.item_address_book_friend2) {
    /**
     * Maps a row position to the label shown above it; stays null until setGroupIndex runs.
     */
    private var mGroupIndexMap: Map<Int, String>? = null

    /**
     * Only the reference is stored; rows already bound are not redrawn by this call.
     */
    fun setGroupIndex(map: Map<Int, String>) {
        mGroupIndexMap = map
    }

    override fun convert(holder: BaseViewHolder, item: FriendInfo) {
        // Items whose userInfo is null are skipped, and the row's views keep whatever was set on
        // them before.
        if (item.userInfo != null) {
            // The map keys must use this same layoutPosition numbering; for example, key 0 labels
            // the first row.
            val position = holder.layoutPosition
            if (mGroupIndexMap!!.containsKey(position)) {//当前位置在分组索引中则显示序号
                val map_group = mGroupIndexMap!![position]
                holder.setGone(R.id.tvSerialNumber, false)
                holder.setText(R.id.tvSerialNumber, map_group.toString())
            } else {
                holder.setGone(R.id.tvSerialNumber, true)
            }

            // Name priority is alias, then profile name, then account. With no alias and an empty
            // name, the account is shown.
            if (item.alias.isNullOrEmpty()) {
                if (item.userInfo!!.name.isEmpty()) {
                    holder.setText(com.ixlavia.easyjourney.R.id.tvFriendName, item.userInfo!!.account)
                } else {
                    holder.setText(com.ixlavia.easyjourney.R.id.tvFriendName, item.userInfo!!.name)
                }
            } else {
                holder.setText(com.ixlavia.easyjourney.R.id.tvFriendName, item.alias)
            }

            // A null or empty avatar sets the default image directly; otherwise Glide uses the
            // default image when the load fails.
            if (item.userInfo!!.avatar.isNullOrEmpty()) {
                holder.setImageResource(com.ixlavia.easyjourney.R.id.rivFriendHead, R.mipmap.app_default_image)
            } else {
                GlideApp.with(context)
                    .load(item.userInfo!!.avatar)
                    .fallback(R.mipmap.app_default_image)
                    .error(R.mipmap.app_default_image)
                    .into(holder.getView(com.ixlavia.easyjourney.R.id.rivFriendHead))
            }
        }
    }
}
