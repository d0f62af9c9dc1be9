/*
 * Renders the child rows (view type 1) of a node-based audit record tree with item_audit_records,
 * treating each BaseNode as a StudentApplyAuthBean. The school block comes from
 * qrCodeTenantResultVO's universityName, logo and projectName. The status badge and reason row
 * follow the same string states as the flat audit list, except that rejected reads 已驳回.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import android.widget.ImageView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.StudentApplyAuthBean
import com.ixlavia.base.GlideApp

class AuditRecordsSecondProvider : BaseNodeProvider() {

    /**
     * This must equal the type the owning BaseNodeAdapter returns from getItemType for these
     * nodes, or this provider is never chosen.
     */
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_audit_records

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // The cast throws ClassCastException if a node of another class is routed to this view
        // type.
        val itemBean: StudentApplyAuthBean = item as StudentApplyAuthBean
        // The school name, logo and project name are written only when qrCodeTenantResultVO is
        // present.
        itemBean.qrCodeTenantResultVO?.apply {
            helper.setText(R.id.tvSchoolName, universityName)

            // An empty logo clears any pending load and shows the default image.
            if (!logo.isNullOrEmpty()) {
                GlideApp.with(context)
                        .load(logo)
                        .fallback(R.mipmap.app_default_image)
                        .error(R.mipmap.app_default_image)
                        .into(helper.getView(R.id.civSchool))
            } else {
                // Clearing the Glide target cancels any pending logo request on this recycled
                // view, so it cannot later replace the default image.
                GlideApp.with(context).clear(helper.getView<ImageView>(R.id.civSchool))
                helper.setImageResource(R.id.civSchool, R.mipmap.app_default_image)
            }

            helper.setText(R.id.tvSchoolInfo, projectName)
        }

        // Rejected ("-1") and approved ("1") show the reason row only when approveComment is
        // non-empty, each with its own prefix; pending ("0") always hides it.
        if (itemBean.state == "-1") {
            if (itemBean.approveComment.isNullOrEmpty()) {
                helper.setGone(R.id.rlReason, true)
            } else {
                helper.setGone(R.id.rlReason, false)
            }
            helper.setText(R.id.tvReason, "驳回理由：${itemBean.approveComment}")
            helper.setBackgroundResource(R.id.rlState, R.drawable.bg_radius_state_3)
            helper.setText(R.id.tvState, "已驳回")
            helper.setTextColor(R.id.tvState, Color.parseColor("#DD2526"))
        } else if (itemBean.state == "0") {
            helper.setGone(R.id.rlReason, true)
            helper.setBackgroundResource(R.id.rlState, R.drawable.bg_radius_state_2)
            helper.setText(R.id.tvState, "待审核")
            helper.setTextColor(R.id.tvState, Color.parseColor("#FF9424"))
        } else if (itemBean.state == "1") {
            if (itemBean.approveComment.isNullOrEmpty()) {
                helper.setGone(R.id.rlReason, true)
            } else {
                helper.setGone(R.id.rlReason, false)
            }
            helper.setText(R.id.tvReason, "通过理由：${itemBean.approveComment}")
            helper.setBackgroundResource(R.id.rlState, R.drawable.bg_radius_state_1)
            helper.setText(R.id.tvState, "已通过")
            helper.setTextColor(R.id.tvState, Color.parseColor("#52C41A"))
        }
    }

}
