/*
 * Node provider that renders top-level organisation nodes (view type 0) in a tree adapter, with a
 * round blue text logo built from the name and an arrow showing whether the node's children are
 * open.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgBean
import com.ixlavia.im.view.TextDrawable

class OrgAddressFirstProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.item_org_address_first

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val orgBean = item as OrgBean
        helper.setText(R.id.tvOrgName, orgBean.name)
        if (orgBean.name.isNullOrEmpty()) {
            val drawable =
                TextDrawable.builder().buildRound("空", Color.BLUE)
            helper.getView<ImageView>(R.id.ivOrgLogo)
                .setImageDrawable(drawable)
        } else {
            // Names of three or more characters are shortened to their last two, so a
            // five-character name shows its final pair; empty or null names get the fixed
            // placeholder text instead.
            val avatar =
                if (orgBean.name.length >= 3) orgBean.name.substring(orgBean.name.length - 2, orgBean.name.length) else orgBean.name
            val drawable =
                TextDrawable.builder().buildRound(avatar, Color.BLUE)
            helper.getView<ImageView>(R.id.ivOrgLogo)
                .setImageDrawable(drawable)
        }

        // The arrow points up while expanded and down while collapsed, and it is read from
        // isExpanded on every bind.
        if (orgBean.isExpanded) {
            helper?.setImageResource(R.id.ivArrow, R.mipmap.icon_arrow_up)
        } else {
            helper?.setImageResource(R.id.ivArrow, R.mipmap.icon_arrow_down)
        }
    }

}
