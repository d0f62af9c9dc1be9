package com.ixlavia.app.ui.adapter

import android.content.Context
import com.blankj.utilcode.util.RegexUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SearchCompanyBean
import com.ixlavia.base.GlideApp

/**
 * Binds the company name, the platform tenant name and the first logo entry from echoMap.
 */
class SearchJoinCompanyAdapter(private val mContext: Context) : BaseQuickAdapter<SearchCompanyBean, BaseViewHolder>(R.layout.item_search_join_company) {

    override fun convert(holder: BaseViewHolder, item: SearchCompanyBean) {
        holder.setText(com.ixlavia.easyjourney.R.id.tvCompanyName, item.name)
        holder.setText(R.id.tvPlatformTenantName, item.platformTenantName)
        // A null echoMap or an empty logo list skips image loading and shows the default logo.
        if (item.echoMap?.DEF__TENANT__LOGO?.isNotEmpty() == true) {
            item.echoMap?.DEF__TENANT__LOGO.let {
                // use the logo path only when it is a valid URL, otherwise fall back to the url field
                if (it?.get(0)?.path.isNullOrEmpty() || !RegexUtils.isURL(it?.get(0)?.path)) {
                    GlideApp.with(mContext).load(it?.get(0)?.url).into(holder.getView(com.ixlavia.easyjourney.R.id.civCompany))
                } else {
                    GlideApp.with(mContext).load(it?.get(0)?.path).into(holder.getView(com.ixlavia.easyjourney.R.id.civCompany))
                }
            }
        } else {
            GlideApp.with(mContext).clear(holder.getView<android.view.View>(com.ixlavia.easyjourney.R.id.civCompany))
            holder.setImageResource(com.ixlavia.easyjourney.R.id.civCompany, R.mipmap.icon_company_logo)
        }
    }
}
