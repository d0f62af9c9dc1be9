/*
 * Binds each OrgPathBean to a breadcrumb cell with its name, then styles the cell by whether it is
 * the last entry of the adapter's data.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.OrgPathBean

/**
 * Breadcrumb of an organisation's path (its pathList, root first), laid out horizontally; the
 * last entry is the current level.
 */
class OrgAddressCatalogueAdapter : BaseQuickAdapter<OrgPathBean, BaseViewHolder>(R.layout.item_org_address_catalogue) {
    override fun convert(holder: BaseViewHolder, item: OrgPathBean) {
        holder.setText(R.id.tvCatalogueName, item.name)
        // The current level is grey with no arrow after it; the levels above it are blue.
        if (holder.layoutPosition == data.size - 1) {
            holder.setTextColor(R.id.tvCatalogueName, Color.parseColor("#8D8D8D"))
            holder.setGone(R.id.ivCatalogueArrow, true)
        } else {
            holder.setTextColor(R.id.tvCatalogueName, Color.parseColor("#1E88E5"))
            holder.setGone(R.id.ivCatalogueArrow, false)
        }
    }
}
