/*
 * Shows one organization name per row, drawing the last row grey with its arrow hidden and every
 * earlier row orange with its arrow shown.
 */
package com.ixlavia.im.ui.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.UserOrgBean

class StudyGroupSelectAdapter: BaseQuickAdapter<UserOrgBean, BaseViewHolder>(R.layout.item_study_group_select) {
    override fun convert(holder: BaseViewHolder, item: UserOrgBean) {
        holder.setText(R.id.tvCatalogueName, item.name)
        // Both branches set the color and the arrow visibility so recycled holders drop stale
        // styling. With three items, only position 2 takes the grey style.
        if (holder.layoutPosition == data.size - 1) {
            holder.setTextColor(R.id.tvCatalogueName, Color.parseColor("#8D8D8D"))
            holder.setGone(R.id.ivCatalogueArrow, true)
        } else {
            holder.setTextColor(R.id.tvCatalogueName, Color.parseColor("#F19001"))
            holder.setGone(R.id.ivCatalogueArrow, false)
        }
    }

}
