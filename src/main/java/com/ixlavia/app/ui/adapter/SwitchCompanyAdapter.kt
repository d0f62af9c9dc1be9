/*
 * Fills each company row with the company name and platform tenant name, and loads the first
 * tenant logo's path with Glide when the echo map lists at least one logo, showing
 * icon_company_logo if that path is null or the load fails.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.UserAuthCompanyBean
import com.ixlavia.base.GlideApp

class SwitchCompanyAdapter :
    BaseQuickAdapter<UserAuthCompanyBean, BaseViewHolder>(R.layout.item_switch_company) {
    override fun convert(holder: BaseViewHolder, item: UserAuthCompanyBean) {
        holder.setText(com.ixlavia.easyjourney.R.id.tvCompanyName, item.name)
        holder.setText(com.ixlavia.easyjourney.R.id.tvCompanyType, item.platformTenantName)
        val echoMap = item.echoMap
        // isNullOrEmpty is true for a missing echoMap and for an empty list alike, so get(0) below
        // only runs on a list with an entry.
        if (!echoMap?.def__TENANT__LOGO.isNullOrEmpty()) {
            val def__TENANT__LOGO = echoMap?.def__TENANT__LOGO
            GlideApp.with(context).load(def__TENANT__LOGO?.get(0)?.path)
                .error(R.mipmap.icon_company_logo).fallback(R.mipmap.icon_company_logo)
                .into(holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.ivCompanyLogo))
        }
    }
}
