/*
 * Binds each AreaBean's name into tvCityName of item_city; no other field of the bean is shown.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AreaBean

/**
 * 选择城市：当前一级（省、市或区）的地区列表。
 */
class CityAdapter : BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.item_city) {

    override fun convert(holder: BaseViewHolder, item: AreaBean) {
        holder.setText(R.id.tvCityName, item.name)
    }
}
