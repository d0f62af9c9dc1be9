/*
 * Binds each DictDetailBean to an item_nation_choice row and shows only its text field, in
 * tvNation.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.DictDetailBean

/**
 * 民族选择：字典 GLOBAL_NATION 的条目，显示 text。
 */
class NationChoiceAdapter : BaseQuickAdapter<DictDetailBean, BaseViewHolder>(R.layout.item_nation_choice) {

    override fun convert(holder: BaseViewHolder, item: DictDetailBean) {
        holder.setText(R.id.tvNation, item.text)
    }
}
