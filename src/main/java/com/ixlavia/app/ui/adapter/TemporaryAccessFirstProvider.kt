/*
 * Renders the date-header nodes of a BRVAH node tree by writing each node's time into
 * tvRecordDate.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TemporaryDateBean

/**
 * Date header of the temporary visits (view type 0, full span); the day's visits follow as its children.
 */
class TemporaryAccessFirstProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.item_record_date

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Nodes routed to view type 0 must be TemporaryDateBean, or this cast throws.
        val entity = item as TemporaryDateBean
        helper.setText(R.id.tvRecordDate, entity.time)
    }
}
