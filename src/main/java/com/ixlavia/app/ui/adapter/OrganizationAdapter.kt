/*
 * Lists tenants, one row per Tenant showing its name and the name of its creator; the adapter
 * keeps no state of its own.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.base.Tenant

class OrganizationAdapter : BaseQuickAdapter<Tenant, BaseViewHolder>(R.layout.item_app_organization) {

    override fun convert(holder: BaseViewHolder, item: Tenant) {
        holder.setText(R.id.tvOrgName, item.name)
        holder.setText(com.ixlavia.easyjourney.R.id.tvUserName, item.createdName)
    }
}
