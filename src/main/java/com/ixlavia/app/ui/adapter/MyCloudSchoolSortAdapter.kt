/*
 * Shows SchoolSortBean categories as tabs. The checked one is drawn with one background and white
 * text, and the rest with another background and #2079ED text. setSchoolChecked moves the
 * selection by rewriting isChecked on every item and then redrawing.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolSortBean

class MyCloudSchoolSortAdapter :
    BaseQuickAdapter<SchoolSortBean, BaseViewHolder>(R.layout.item_my_cloud_school_sort) {
    override fun convert(holder: BaseViewHolder, item: SchoolSortBean) {
        holder.setText(R.id.tvSortName, item.tenantParentTypeName)
        if (item.isChecked) {
            holder.setBackgroundResource(R.id.rlSort, R.drawable.bg_radius_20_25)
            holder.setTextColor(R.id.tvSortName, Color.parseColor("#FFFFFF"))
        } else {
            holder.setBackgroundResource(R.id.rlSort, R.drawable.bg_radius_e9_25)
            holder.setTextColor(R.id.tvSortName, Color.parseColor("#2079ED"))
        }
    }

    //校园切换
    fun setSchoolChecked(position: Int) {
        // Example: position 2 in a list of four leaves only item 2 checked. A position outside 0
        // until size unchecks every item.
        for ((index, any) in data.withIndex()) {
            any.isChecked = index == position
        }
        notifyDataSetChanged()
    }
}
