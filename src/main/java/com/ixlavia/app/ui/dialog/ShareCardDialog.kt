/*
 * A plain dialog that inflates dialog_share_card and adds no behaviour of its own. Its initView
 * only calls through to NormalDialog.
 */
package com.ixlavia.app.ui.dialog

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.ixlavia.app.R

class ShareCardDialog : NormalDialog<ShareCardDialog>() {

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)
    }


    override fun provideContentLayout(): Int {
        return R.layout.dialog_share_card
    }

}
