/*
 * Binds second-level catalogue rows as view type 1, the value CourseCatalogueAdapter.getItemType
 * returns for CourseCatalogueTwoBean, showing the name and an arrow.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CourseCatalogueTwoBean

class CourseCatalogueTwoProvider : BaseNodeProvider() {

    override val layoutId: Int
        get() = R.layout.item_course_catalogue_two
    override val itemViewType: Int
        get() = 1

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as CourseCatalogueTwoBean
        helper.setText(R.id.tvTwo, entity.name)
        // ivArrow2 points up while expanded and down while collapsed, so it tracks isExpanded each
        // time the row is rebound.
        if (entity.isExpanded) {
            helper.setImageResource(R.id.ivArrow2 ,R.mipmap.app_icon_arrow_up)
        } else {
            helper.setImageResource(R.id.ivArrow2, R.mipmap.app_icon_arrow_down)
        }
    }
}
