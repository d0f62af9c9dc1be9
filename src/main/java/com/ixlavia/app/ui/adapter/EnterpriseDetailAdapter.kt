package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgBean

/**
 * Shows each organization by its name only.
 */
class EnterpriseDetailAdapter : BaseQuickAdapter<OrgBean, BaseViewHolder>(R.layout.item_enterprise_detail) {

    override fun convert(holder: BaseViewHolder, item: OrgBean) {
        // The view id comes from the com.ixlavia.easyjourney R class, not from com.ixlavia.app.R.
        holder.setText(com.ixlavia.easyjourney.R.id.tvEnterpriseName, item.name)
    }
}
