/*
 * Lists tenants in a paged picker, each row showing the tenant name, its platform tenant name and
 * a logo. The logo comes from the first entry of the echo map's DEF__TENANT__LOGO list, with the
 * packaged company icon used when there is no entry or loading fails.
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ApplyRecordsBean
import com.ixlavia.base.GlideApp

class SelectCompanyAdapter : BaseQuickAdapter<ApplyRecordsBean, BaseViewHolder>(R.layout.item_select_company),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ApplyRecordsBean) {

        holder.setText(R.id.tvCompanyName, item.tenantName)
        holder.setText(R.id.tvCompanyType, item.platformTenantName)

        val echoMap = item.echoMap
        val logoList = echoMap?.DEF__TENANT__LOGO

        // When the logo list is empty the default logo is loaded, so a recycled row does not keep
        // the previous company's logo.
        if (!logoList.isNullOrEmpty()) {
            // Only the first logo entry is used: its url is preferred, and its path is loaded when
            // url is null or empty, with error and fallback both set to the company icon.
            val url = logoList?.get(0)?.url
            if (url.isNullOrEmpty()) {
                GlideApp.with(this.context).load(logoList?.get(0)?.path).error(R.mipmap.icon_company_logo).fallback(R.mipmap.icon_company_logo)
                    .into(holder.getView(R.id.ivCompanyLogo))
            } else {
                GlideApp.with(this.context).load(logoList?.get(0)?.url).error(R.mipmap.icon_company_logo).fallback(R.mipmap.icon_company_logo)
                    .into(holder.getView(R.id.ivCompanyLogo))
            }
        } else {
            GlideApp.with(this.context).load(R.mipmap.icon_company_logo)
                .into(holder.getView(R.id.ivCompanyLogo))
        }

    }
}
