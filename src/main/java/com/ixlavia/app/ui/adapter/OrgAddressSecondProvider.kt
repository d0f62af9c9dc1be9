/*
 * Node provider for child organisation nodes (view type 1). It shows the name, then an expand icon
 * or a dot depending on whether the node has children, and it indents a line image by tree depth.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgSecondBean

class OrgAddressSecondProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_org_address_second

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val orgSecondBean = item as OrgSecondBean
        helper.setText(R.id.tvOrgChildName, orgSecondBean.name)
        // Only hasChild equal to 1 counts as having children; any other value hides the expand
        // icon and shows the dot instead.
        if (orgSecondBean.hasChild == 1) {
            helper?.setGone(R.id.ivExpanded, false)
            helper?.setGone(R.id.dot,true)
            if (orgSecondBean.isExpanded) {
                helper?.setImageResource(R.id.ivExpanded, R.mipmap.icon_hide)
            } else {
                helper?.setImageResource(R.id.ivExpanded, R.mipmap.icon_show)
            }
        } else {
            helper?.setGone(R.id.ivExpanded, true)
            helper?.setGone(R.id.dot,false)
        }
        val dot: ImageView = helper?.getView(R.id.ivLine) as ImageView
        val dotlp = dot?.layoutParams as RelativeLayout.LayoutParams
        // The left margin is 25dp converted to pixels times treeGrade, so grade 2 indents by 50dp
        // and grade 0 gives no indent. The cast above requires ivLine to sit in a RelativeLayout.
        dotlp.setMargins(
            SizeUtils.dp2px(25F) * orgSecondBean.treeGrade,
            0,
            0,
            0
        )
        dot.layoutParams = dotlp
    }


}
