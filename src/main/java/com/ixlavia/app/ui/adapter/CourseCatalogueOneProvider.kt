/*
 * Binds first-level catalogue rows as view type 0, the value CourseCatalogueAdapter.getItemType
 * returns for CourseCatalogueOneBean, showing the name and an arrow.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CourseCatalogueOneBean

class CourseCatalogueOneProvider : BaseNodeProvider() {

    override val layoutId: Int
        get() = R.layout.item_course_catalogue_one
    override val itemViewType: Int
        get() = 0

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as CourseCatalogueOneBean
        helper.setText(R.id.tvOne, entity.name)
        // The arrow points up while expanded and down while collapsed, so it follows isExpanded
        // each time the row is rebound.
        if (entity.isExpanded) {
            helper.setImageResource(R.id.ivArrow ,R.mipmap.app_icon_arrow_up)
        } else {
            helper.setImageResource(R.id.ivArrow, R.mipmap.app_icon_arrow_down)
        }
    }
}
