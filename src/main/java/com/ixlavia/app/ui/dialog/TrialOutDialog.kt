/*
 * A dialog with two choices. tvKeep just closes it. tvOut closes it, opens Main2Activity and
 * finishes every other activity, leaving Main2Activity as the screen the user returns to.
 */
package com.ixlavia.app.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.blankj.utilcode.util.ActivityUtils
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.ixlavia.app.R
import com.ixlavia.app.ui.Main2Activity

/**
 * 试学已到时弹窗
 */
class TrialOutDialog : NormalDialog<TrialOutDialog>() {

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)

        val tvOut = contentView?.findViewById<TextView>(R.id.tvOut)
        val tvKeep = contentView?.findViewById<TextView>(R.id.tvKeep)

        tvOut?.setOnClickListener {
            dismiss()
            // Main2Activity is started before the others are finished, so it is in place when
            // finishOtherActivities closes the rest of the stack.
            ActivityUtils.startActivity(Main2Activity::class.java)
            ActivityUtils.finishOtherActivities(Main2Activity::class.java)
        }
        tvKeep?.setOnClickListener {
            dismiss()
        }
    }


    override fun provideContentLayout(): Int {
        return R.layout.dialog_trial_out
    }

}
