/*
 * Binds each ProvinceBean to an item_select_site cell and shows its areaName in tvSiteName.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ProvinceBean

/**
 * 选择站点：每个省级站点一格，显示站点（省份）名称。
 */
class SelectSiteAdapter : BaseQuickAdapter<ProvinceBean, BaseViewHolder>(R.layout.item_select_site) {

    override fun convert(holder: BaseViewHolder, item: ProvinceBean) {
        holder.setText(R.id.tvSiteName, item.areaName)
    }
}
