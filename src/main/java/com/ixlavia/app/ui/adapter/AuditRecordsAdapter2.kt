/*
 * Binds one StudentApplyAuthBean per row of a flat audit record list using item_audit_records2.
 * Each bind fills the school block from qrCodeTenantResultVO, shows or hides the application and
 * review time lines, and then styles the status badge and the reason row from the string state.
 * Views are written on both sides of each check, so a recycled row is rewritten on every bind.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.StudentApplyAuthBean
import com.ixlavia.base.GlideApp

class AuditRecordsAdapter2 : BaseQuickAdapter<StudentApplyAuthBean, BaseViewHolder>(R.layout.item_audit_records2) {
    override fun convert(holder: BaseViewHolder, item: StudentApplyAuthBean) {
        // When qrCodeTenantResultVO is null, school name, logo and project name are cleared, so a
        // recycled row does not keep the previous item's values.
        item.qrCodeTenantResultVO?.apply {
            holder.setText(R.id.tvSchoolName, name)

            // Glide loads the logo only when it has text. fallback covers a null model and error
            // covers a failed load, and both show app_default_image.
            if (!logo.isNullOrEmpty()) {
                GlideApp.with(context)
                        .load(logo)
                        .fallback(R.mipmap.app_default_image)
                        .error(R.mipmap.app_default_image)
                        .into(holder.getView(R.id.civSchool))
            } else {
                // A null or empty logo skips Glide and sets the default image resource directly.
                holder.setImageResource(R.id.civSchool, R.mipmap.app_default_image)
            }

            holder.setText(R.id.tvProjectName, abbreviation)
        } ?: run {
            holder.setText(R.id.tvSchoolName, "")
            holder.setImageResource(R.id.civSchool, R.mipmap.app_default_image)
            holder.setText(R.id.tvProjectName, "")
        }

        // Each time line is hidden when its value is null or empty and shown again otherwise,
        // because a recycled row may have hidden it. For example, a null createdTime hides
        // tvApplyTime, while any non-empty value shows it after the 申请时间 (application time)
        // prefix.
        if (item.createdTime.isNullOrEmpty()) {
            holder.setGone(R.id.tvApplyTime, true)
        } else {
            holder.setGone(R.id.tvApplyTime, false)
            holder.setText(R.id.tvApplyTime, "申请时间：${item.createdTime}")
        }

        if (item.approveTime.isNullOrEmpty()) {
            holder.setGone(R.id.tvExamineTime, true)
        } else {
            holder.setGone(R.id.tvExamineTime, false)
            holder.setText(R.id.tvExamineTime, "审核时间：${item.approveTime}")
        }

        // State is compared as a string: "-1" is rejected, "0" is pending and "1" is approved.
        // Each branch sets the badge background, the label and its own text color.
        if (item.state == "-1") {
            // The reason row is visible only when approveComment has text, but tvReason is set
            // either way. With a null comment the template renders the word null into a row that
            // stays hidden.
            if (item.approveComment.isNullOrEmpty()) {
                holder.setGone(R.id.rlReason, true)
            } else {
                holder.setGone(R.id.rlReason, false)
            }
            holder.setText(R.id.tvReason, "驳回理由：${item.approveComment}")
            holder.setBackgroundResource(R.id.rlState, R.drawable.bg_radius_state_3)
            holder.setText(R.id.tvState, "已拒绝")
            holder.setTextColor(R.id.tvState, Color.parseColor("#DD2526"))
        } else if (item.state == "0") {
            // Pending records never show the reason row, whatever approveComment holds.
            holder.setGone(R.id.rlReason, true)
            holder.setBackgroundResource(R.id.rlState, R.drawable.bg_radius_state_2)
            holder.setText(R.id.tvState, "待审核")
            holder.setTextColor(R.id.tvState, Color.parseColor("#FF9424"))
        } else if (item.state == "1") {
            if (item.approveComment.isNullOrEmpty()) {
                holder.setGone(R.id.rlReason, true)
            } else {
                holder.setGone(R.id.rlReason, false)
            }
            holder.setText(R.id.tvReason, "通过理由：${item.approveComment}")
            holder.setBackgroundResource(R.id.rlState, R.drawable.bg_radius_state_1)
            holder.setText(R.id.tvState, "已通过")
            holder.setTextColor(R.id.tvState, Color.parseColor("#52C41A"))
        }
    }
}
