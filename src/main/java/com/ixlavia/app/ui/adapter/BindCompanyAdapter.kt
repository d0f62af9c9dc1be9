package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SearchCompanyBean

/**
 * Binds each company search result to one row; only the name is shown.
 */
class BindCompanyAdapter :
    BaseQuickAdapter<SearchCompanyBean, BaseViewHolder>(R.layout.item_bind_company) {
    override fun convert(holder: BaseViewHolder, item: SearchCompanyBean) {
        // The view id is taken from the com.ixlavia.easyjourney R class, not this module's R.
        holder.setText(com.ixlavia.easyjourney.R.id.tvCompanyName, item.name)
    }
}
