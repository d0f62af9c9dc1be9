/*
 * Lists tenants by name and marks the row whose id equals the shared tenantId value.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.base.tenantId
import com.ixlavia.base.Tenant

class OrganizationAdapter2 : BaseQuickAdapter<Tenant, BaseViewHolder>(R.layout.item_app_organization2){

    override fun convert(holder: BaseViewHolder, item: Tenant) {
        holder.setText(R.id.tvOrgName,item.name)
        // mark the currently selected tenant
        if (tenantId == item.id){
            // setGone with false shows the mark, and the other branch hides it, so a recycled row
            // keeps no stale mark.
            holder.setGone(R.id.mark,false)
        }else{
            holder.setGone(R.id.mark,true)
        }
    }

}
