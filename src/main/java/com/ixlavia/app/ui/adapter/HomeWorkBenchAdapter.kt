/*
 * Binds each EmployeeAppBean to an item_work_bench cell by setting its icon and its name text.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.EmployeeAppBean

/**
 * The employee centre's functions in the work bench grid: an icon over each function's name.
 */
class HomeWorkBenchAdapter : BaseQuickAdapter<EmployeeAppBean, BaseViewHolder>(R.layout.item_work_bench) {

    override fun convert(holder: BaseViewHolder, item: EmployeeAppBean) {
        // Every function gets this one fixed icon; only the name comes from the item.
        holder.setImageResource(R.id.ivWorkBench, R.mipmap.icon_workspace_selected)
        holder.setText(R.id.workBenchName, item.name)
    }
}
