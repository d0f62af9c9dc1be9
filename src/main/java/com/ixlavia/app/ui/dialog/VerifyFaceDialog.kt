/*
 * A SmartShow NormalDialog whose body is inflated from dialog_verify_face; initView only calls the
 * base class, so all buttons and behaviour come from NormalDialog.
 */
package com.ixlavia.app.ui.dialog

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.ixlavia.app.R

class VerifyFaceDialog:NormalDialog<VerifyFaceDialog>() {
    override fun provideContentLayout(): Int {
        return R.layout.dialog_verify_face
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        super.initView(dialog, contentView)
    }
}
