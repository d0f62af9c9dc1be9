/*
 * Binds apply-record rows into the shared item_switch_company layout, showing the tenant names, a
 * logo and a status area. The logo prefers the first entry's url and uses its path when url is
 * null or empty. applyStatus.code decides whether the switch control (llSwitch) or a status text
 * (tvStatus) is shown: only PASS shows the switch, while WAIT, REFUSE, CANCEL and LEAVE hide it
 * and show a label.
 */
package com.ixlavia.app.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ApplyRecordsBean
import com.ixlavia.base.GlideApp

class SwitchCompanyAdapter2 :
    BaseQuickAdapter<ApplyRecordsBean, BaseViewHolder>(R.layout.item_switch_company) {
    override fun convert(holder: BaseViewHolder, item: ApplyRecordsBean) {
        holder.setText(com.ixlavia.easyjourney.R.id.tvCompanyName, item.tenantName)
        holder.setText(com.ixlavia.easyjourney.R.id.tvCompanyType, item.platformTenantName)
        val echoMap = item.echoMap
        if (!echoMap?.def__TENANT__LOGO.isNullOrEmpty()) {
            val def__TENANT__LOGO = echoMap?.def__TENANT__LOGO
            // Example: a logo entry with url "" and a path set loads the path; an entry with a
            // non-empty url loads the url and ignores the path.
            if (def__TENANT__LOGO?.get(0)?.url.isNullOrEmpty()) {
                GlideApp.with(context).load(def__TENANT__LOGO?.get(0)?.path)
                    .error(R.mipmap.icon_company_logo).fallback(R.mipmap.icon_company_logo)
                    .into(holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.ivCompanyLogo))
            } else {
                GlideApp.with(context).load(def__TENANT__LOGO?.get(0)?.url)
                    .error(R.mipmap.icon_company_logo).fallback(R.mipmap.icon_company_logo)
                    .into(holder.getView<ImageView>(com.ixlavia.easyjourney.R.id.ivCompanyLogo))
            }
        }
        val applyStatus = item.applyStatus
        applyStatus?.let {
            // Each listed code sets both views, so those rows come out the same whatever state the
            // recycled row had; an unknown code or a null applyStatus leaves both views as they
            // were.
            when (it.code) {
                "WAIT" -> {
                    holder.setGone(R.id.llSwitch, true)
                    holder.setGone(R.id.tvStatus, false)
                    // This label means under review; the later branches show not passed, review
                    // cancelled and left the company.
                    holder.setText(R.id.tvStatus, "审核中")
                }
                "PASS" -> {
                    holder.setGone(R.id.llSwitch, false)
                    holder.setGone(R.id.tvStatus, true)
                }
                "REFUSE" -> {
                    holder.setGone(R.id.llSwitch, true)
                    holder.setGone(R.id.tvStatus, false)
                    holder.setText(R.id.tvStatus, "未通过")
                }
                "CANCEL" -> {
                    holder.setGone(R.id.llSwitch, true)
                    holder.setGone(R.id.tvStatus, false)
                    holder.setText(R.id.tvStatus, "取消审核")
                }
                "LEAVE" -> {
                    holder.setGone(R.id.llSwitch, true)
                    holder.setGone(R.id.tvStatus, false)
                    holder.setText(R.id.tvStatus, "已离职")
                }
                else -> {

                }
            }
        }

    }
}
