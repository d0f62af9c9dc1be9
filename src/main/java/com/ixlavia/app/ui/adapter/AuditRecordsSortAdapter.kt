/*
 * Drives a row of filter chips for audit records. Each AuditRecordsSortBean's type code picks the
 * label: -1 is rejected, 0 is pending, 1 is approved and 2 is all. isChecked picks filled or
 * outline styling, and setSchoolChecked moves the selection.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AuditRecordsSortBean

class AuditRecordsSortAdapter : BaseQuickAdapter<AuditRecordsSortBean, BaseViewHolder>(R.layout.item_my_cloud_school_sort) {

    override fun convert(holder: BaseViewHolder, item: AuditRecordsSortBean) {
        if (item.type == "-1") {
            holder.setText(R.id.tvSortName, "已拒绝")
        } else if (item.type == "0") {
            holder.setText(R.id.tvSortName, "待审核")
        } else if (item.type == "1") {
            holder.setText(R.id.tvSortName, "已通过")
        } else if(item.type == "2"){
            holder.setText(R.id.tvSortName, "全部")
        }

        if (item.isChecked) {
            holder.setBackgroundResource(R.id.rlSort, R.drawable.bg_radius_20_25)
            holder.setTextColor(R.id.tvSortName, Color.parseColor("#FFFFFF"))
        } else {
            holder.setBackgroundResource(R.id.rlSort, R.drawable.bg_radius_e9_25)
            holder.setTextColor(R.id.tvSortName, Color.parseColor("#2079ED"))
        }
    }

    /**
     * Only the chip at position stays checked; an out-of-range position unchecks every chip. The
     * whole list is redrawn because both the old and the new chip change.
     */
    fun setSchoolChecked(position: Int) {
        for (i in data.indices) {
            data[i].isChecked = i == position
        }
        notifyDataSetChanged()
    }

}
