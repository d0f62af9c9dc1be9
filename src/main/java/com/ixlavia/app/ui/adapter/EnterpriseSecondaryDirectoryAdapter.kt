/*
 * Shows a path of CompanyPathBean labels in which every entry except the final one gets an arrow
 * and highlighted text.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CompanyPathBean

class EnterpriseSecondaryDirectoryAdapter : BaseQuickAdapter<CompanyPathBean, BaseViewHolder>(R.layout.item_enterprise_secondary_directory) {

    override fun convert(holder: BaseViewHolder, item: CompanyPathBean) {
        holder.setText(R.id.tvName, item.label)
        // For example, with 3 items, rows 0 and 1 show the arrow in blue and row 2 hides it in
        // dark gray. Both branches set both views, so reused holders are reset.
        if (holder.layoutPosition == data.size - 1){
            holder.setGone(R.id.ivArrow, true)
            holder.setTextColor(R.id.tvName, Color.parseColor("#333333"))
        }else{
            holder.setGone(R.id.ivArrow, false)
            holder.setTextColor(R.id.tvName, Color.parseColor("#2079ED"))
        }
    }
}
