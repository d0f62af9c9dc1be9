/*
 * Binds each level name to an item_select_city cell and colours the cell by its position.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R

/**
 * 选择城市：已选的省、市、区名称（横向），最后一项是正在选的一级，用主题色标出。
 */
class SelectCityAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_city) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvSelectName, item)
        // itemCount - 1 is the adapter's last position, so only that cell is blue and every other
        // cell is dark grey.
        holder.setTextColor(
            R.id.tvSelectName,
            if (holder.layoutPosition == itemCount - 1) Color.parseColor("#1E88E5") else Color.parseColor("#333333")
        )
    }
}
