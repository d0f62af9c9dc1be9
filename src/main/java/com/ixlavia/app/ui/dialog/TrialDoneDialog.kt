/*
 * A dialog that inflates dialog_trial_done and closes when its sbDone button is tapped.
 */
package com.ixlavia.app.ui.dialog

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.allen.library.SuperButton
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.ixlavia.easyjourney.R

class TrialDoneDialog : NormalDialog<TrialDoneDialog>() {

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)
        // If contentView is null or has no sbDone view, no listener is attached and nothing closes
        // the dialog from that button.
        contentView?.findViewById<SuperButton>(R.id.sbDone)?.setOnClickListener {
            dismiss()
        }
    }


    override fun provideContentLayout(): Int {
        // The layout comes from com.ixlavia.app.R, but the button id comes from
        // com.ixlavia.easyjourney.R.
        return com.ixlavia.app.R.layout.dialog_trial_done
    }

}
