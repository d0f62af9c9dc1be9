/*
 * Draws a friend leaf node of the contacts tree from the FriendInfo wrapped in an
 * AddressFriendBeanTwo. The display name prefers the alias, then the profile name, then the
 * account. The avatar is loaded by Glide and falls back to the default image.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AddressFriendBeanTwo
import com.ixlavia.base.GlideApp

class AddressFriendSecondProvider : BaseNodeProvider() {

    /**
     * Type 1 matches the AddressFriendBeanTwo nodes in AddressBookConnectionsAdapter.getItemType.
     */
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_address_book_connections2

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // This cast throws ClassCastException for any other node type, so the adapter's
        // getItemType must route only AddressFriendBeanTwo here.
        val entity = item as AddressFriendBeanTwo
        // When friendInfo or userInfo is null, nothing in the row is set.
        if (entity.friendInfo != null) {
            if (entity.friendInfo!!.userInfo != null) {
                // An empty alias falls through to the profile name, and an empty name falls
                // through to the account.
                if (entity.friendInfo!!.alias.isNullOrEmpty()) {
                    if (entity.friendInfo!!.userInfo!!.name.isEmpty()) {
                        helper.setText(
                            R.id.tvConnectionsName,
                            entity.friendInfo!!.userInfo!!.account
                        )
                    } else {
                        helper.setText(R.id.tvConnectionsName, entity.friendInfo!!.userInfo!!.name)
                    }
                } else {
                    helper.setText(R.id.tvConnectionsName, entity.friendInfo!!.alias)
                }

                // Glide is called only for a non-empty avatar URL, with the default image as both
                // its fallback and its error image.
                if (entity.friendInfo!!.userInfo!!.avatar.isNullOrEmpty()) {
                    helper.setImageResource(R.id.rivConnectionsHead, R.mipmap.app_default_image)
                } else {
                    GlideApp.with(context)
                        .load(entity.friendInfo!!.userInfo!!.avatar)
                        .fallback(R.mipmap.app_default_image)
                        .error(R.mipmap.app_default_image)
                        .into(helper.getView(R.id.rivConnectionsHead))
                }
            }
        }
    }
}
