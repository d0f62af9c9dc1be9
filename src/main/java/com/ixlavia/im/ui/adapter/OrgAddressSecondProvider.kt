/*
 * Binds second-level organization nodes. Nodes with children show an expand or collapse icon, and
 * leaf nodes show a dot. A line view is pushed right by the node's treeGrade so deeper levels sit
 * further in.
 */
package com.ixlavia.im.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.OrgSecondBean

/**
 * @desc:  组织架构二级
 */
class OrgAddressSecondProvider : BaseNodeProvider() {
    /**
     * It matches the 1 that OrgAddressAdapter.getItemType gives OrgSecondBean.
     */
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_org_address_second

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val bean = item as OrgSecondBean
        helper.setText(R.id.tvOrgChildName, bean.name)
        // Only the value 1 counts as having children; 0 or any other value is treated as a leaf.
        if (bean.hasChild==1) {
            helper.setGone(R.id.ivExpanded, false)
            helper.setGone(R.id.dot,true)
            // The icon follows isExpanded: icon_hide when open, icon_show when closed.
            if (bean.isExpanded) {
                helper.setImageResource(R.id.ivExpanded, R.mipmap.icon_hide)
            } else {
                helper.setImageResource(R.id.ivExpanded, R.mipmap.icon_show)
            }
        } else {
            helper.setGone(R.id.ivExpanded, true)
            helper.setGone(R.id.dot,false)
        }


        var line= helper.getView<ImageView>(R.id.ivLine)
        // The cast needs ivLine's parent in item_org_address_second to be a RelativeLayout.
        val layoutParams=line.layoutParams as RelativeLayout.LayoutParams

        // 按层级缩进
        layoutParams.setMargins(SizeUtils.dp2px(25f)*bean.treeGrade,0,0,0)

        // Assigning layoutParams again applies the new left margin; treeGrade 2 gives 2 × 25dp,
        // which dp2px converts to pixels for the screen density.
        line.layoutParams=layoutParams
    }

}
