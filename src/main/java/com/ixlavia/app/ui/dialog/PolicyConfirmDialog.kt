/*
 * A policy consent dialog. Disagree finishes all activities. Agree closes the dialog, records
 * consent with setPolicy(true) and posts true on policy_agree so waiting code can continue.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ActivityUtils
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.ixlavia.app.R
import com.ixlavia.base.setPolicy
import com.jeremyliao.liveeventbus.LiveEventBus

class PolicyConfirmDialog(val context: Context) : NormalDialog<PolicyConfirmDialog>() {
    override fun provideContentLayout(): Int {
        return R.layout.dialog_policy_confirm
    }

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)
        val tvAgree = contentView?.findViewById<SuperButton>(R.id.tvAgree)
        val tvDisagree = contentView?.findViewById<SuperButton>(R.id.tvDisagree)

        tvDisagree?.setOnClickListener {
            dismiss()
            ActivityUtils.finishAllActivities()
        }

        tvAgree?.setOnClickListener {
            dismiss()
            // setPolicy is called before the event is posted, so observers reacting to
            // policy_agree run after consent has been recorded.
            setPolicy(true)
            LiveEventBus.get("policy_agree", Boolean::class.java).post(true)
        }
    }
}
