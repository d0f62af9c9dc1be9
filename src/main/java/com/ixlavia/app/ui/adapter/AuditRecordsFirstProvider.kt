/*
 * Binds an AuditRecordDateBean node to item_record_date by writing its time into tvRecordDate; the
 * node adapter picks this provider for nodes whose view type is 0.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AuditRecordDateBean

/**
 * Date header of the audit records (view type 0, full span); the day's applications follow as its children.
 */
class AuditRecordsFirstProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.item_record_date

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast throws ClassCastException if a node mapped to type 0 is not an
        // AuditRecordDateBean.
        val entity = item as AuditRecordDateBean
        helper.setText(R.id.tvRecordDate, entity.time)
    }
}
