/*
 * Binds each OrgSecondBean's name into item_enterprise_detail.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgSecondBean

/**
 * The sub-organisations of the current level, each by its name; a tap opens that level.
 */
class EnterpriseSecondaryAdapter : BaseQuickAdapter<OrgSecondBean, BaseViewHolder>(R.layout.item_enterprise_detail) {

    override fun convert(holder: BaseViewHolder, item: OrgSecondBean) {
        // The id comes from com.ixlavia.easyjourney.R, not from this app's R, so
        // item_enterprise_detail must contain a view with that id from those resources.
        holder.setText(com.ixlavia.easyjourney.R.id.tvEnterpriseName, item.name)
    }
}
