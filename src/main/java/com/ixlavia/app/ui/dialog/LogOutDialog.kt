/*
 * A dialog with agree and disagree buttons on the dialog_log_out layout. Disagree closes the
 * dialog and finishes every activity. Agree closes it and opens PolicyWebActivity on the
 * url_privacy string.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.blankj.utilcode.util.ActivityUtils
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.ixlavia.app.R
import com.ixlavia.app.ui.PolicyWebActivity

class LogOutDialog(val context: Context) : NormalDialog<LogOutDialog>() {

    override fun provideContentLayout(): Int {
        return R.layout.dialog_log_out
    }

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)
        val tvAgree = contentView?.findViewById<TextView>(R.id.tvAgree)
        val tvDisagree = contentView?.findViewById<TextView>(R.id.tvDisagree)

        tvDisagree?.setOnClickListener {
            dismiss()
            ActivityUtils.finishAllActivities()
        }

        tvAgree?.setOnClickListener {
            dismiss()
            // The context given to the constructor is what resolves this string and starts the web
            // screen, since the handler has no other Context.
            val privacyUrl = context.resources.getString(R.string.url_privacy)
            PolicyWebActivity.startActivity(context, privacyUrl)
        }
    }
}
