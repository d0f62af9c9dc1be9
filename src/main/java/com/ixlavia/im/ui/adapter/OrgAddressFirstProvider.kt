/*
 * Binds top-level organization nodes in the tree. Each row shows the name, a round blue letter
 * logo (or 空 with no name), and an arrow that reflects the node's expanded state.
 */
package com.ixlavia.im.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.OrgBean
import com.ixlavia.im.view.TextDrawable

/**
 * @desc:  组织架构一级
 */
class OrgAddressFirstProvider : BaseNodeProvider() {

    /**
     * Type 0 is what OrgAddressAdapter.getItemType returns for OrgBean, which routes those nodes
     * here.
     */
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.item_org_address_first

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Only OrgBean nodes are routed to type 0, so this cast holds.
        val bean = item as OrgBean

        helper.setText(R.id.tvOrgName, bean.name)


        // The logo is always drawn text, never a loaded image.
        if (bean.name.isNullOrEmpty()) {
            val drawable = TextDrawable.builder()
                .buildRound("空", Color.BLUE)
            helper.getView<ImageView>(R.id.ivOrgLogo).setImageDrawable(drawable)
        } else {
            val drawable = TextDrawable.builder()
                .buildRound(bean.name[0].toString(), Color.BLUE)
            helper.getView<ImageView>(R.id.ivOrgLogo).setImageDrawable(drawable)
        }


        // isExpanded is read on every bind, so the arrow updates when the node is redrawn after a
        // toggle: up when open, down when closed.
        if (bean.isExpanded) {
            helper.setImageResource(R.id.ivArrow, R.mipmap.icon_arrow_up)
        } else {
            helper.setImageResource(R.id.ivArrow, R.mipmap.icon_arrow_down)
        }

    }

}
