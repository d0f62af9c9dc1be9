/*
 * Lists companies by name, each with an icon and a label for the user's staff verification status,
 * chosen from the authStatus codes "1" to "4".
 */
package com.ixlavia.app.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CompanyBean

class SelectEnterAdapter : BaseQuickAdapter<CompanyBean, BaseViewHolder>(R.layout.item_select_enter) {

    override fun convert(holder: BaseViewHolder, item: CompanyBean) {
        holder.setText(R.id.companyName, item.name)
        // Codes "3" and "4" share the not-verified icon and differ only in their text; any other
        // value, including null, matches no branch, so neither view is set for that row.
        item.authStatus.let {
            when (it) {
                "1" -> {
                    // For example, authStatus "1" gives the verified icon with the verified-staff
                    // label.
                    holder.setImageResource(R.id.ivState, R.mipmap.app_icon_verified)
                    holder.setText(R.id.tvState, "职工已认证")
                }
                "2" -> {
                    holder.setImageResource(R.id.ivState, R.mipmap.app_icon_tobe_verified)
                    holder.setText(R.id.tvState, "职工待认证")
                }
                "3" -> {
                    holder.setImageResource(R.id.ivState, R.mipmap.app_icon_not_verified)
                    holder.setText(R.id.tvState, "非企业职工")
                }
                "4" -> {
                    holder.setImageResource(R.id.ivState, R.mipmap.app_icon_not_verified)
                    holder.setText(R.id.tvState, "职工已离职")
                }
            }
        }
    }
}
