/*
 * Binds the same friend leaf node as AddressFriendSecondProvider, but into a layout with a
 * checkbox that mirrors the node's isCheck flag. Because the imported R belongs to easyjourney,
 * view ids without a prefix resolve there. The layout and mipmap references are qualified with the
 * app's R instead.
 */
package com.ixlavia.app.ui.adapter

import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.data.bean.AddressFriendBeanTwo
import com.ixlavia.base.GlideApp
import com.ixlavia.easyjourney.R

class AddressFriendSecondProvider2 : BaseNodeProvider() {

    /**
     * Type 1 must equal the leaf node's item type in whichever adapter registers this provider.
     */
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = com.ixlavia.app.R.layout.item_create_group_team_colleague

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as AddressFriendBeanTwo
        if (entity.friendInfo != null) {
            if (entity.friendInfo!!.userInfo != null) {
                // The name fallback is the same as in AddressFriendSecondProvider: alias first,
                // then profile name, then account.
                if (entity.friendInfo!!.alias.isNullOrEmpty()) {
                    if (entity.friendInfo!!.userInfo!!.name.isEmpty()) {
                        helper.setText(
                            R.id.tvFriendName,
                            entity.friendInfo!!.userInfo!!.account
                        )
                    } else {
                        helper.setText(R.id.tvFriendName, entity.friendInfo!!.userInfo!!.name)
                    }
                } else {
                    helper.setText(R.id.tvFriendName, entity.friendInfo!!.alias)
                }

                // A null or empty avatar sets the default image directly; otherwise Glide uses it
                // as the fallback and error image.
                if (entity.friendInfo!!.userInfo!!.avatar.isNullOrEmpty()) {
                    helper.setImageResource(R.id.rivFriendHead, com.ixlavia.app.R.mipmap.app_default_image)
                } else {
                    GlideApp.with(context)
                        .load(entity.friendInfo!!.userInfo!!.avatar)
                        .fallback(com.ixlavia.app.R.mipmap.app_default_image)
                        .error(com.ixlavia.app.R.mipmap.app_default_image)
                        .into(helper.getView(R.id.rivFriendHead))
                }
            }
        }
        // The checkbox is set outside the null checks, so its state follows isCheck even when
        // friendInfo or userInfo is null.
        val checkBox = helper.getView<AppCompatCheckBox>(R.id.checkBox)
        // Only the displayed state is set here. A toggle must also change entity.isCheck, or a
        // recycled row will show the stored value again.
        checkBox.isChecked = entity.isCheck
    }
}
