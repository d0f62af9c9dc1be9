/*
 * Asks for consent before login. Agreeing closes the dialog and posts true on "do_login" for type
 * 1 or "do_login2" for type 2. Any other type closes the dialog without posting. Declining only
 * closes it. The two clause links open CustomWebActivity with a URL taken from string resources.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.allen.library.SuperButton
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.ixlavia.app.R
import com.ixlavia.app.ui.CustomWebActivity
import com.jeremyliao.liveeventbus.LiveEventBus

/*登录隐私同意弹框*/
class LoginAgreeDialog(val context: Context, val type: Int): NormalDialog<LoginAgreeDialog>(){
    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)
        val sbAgree=contentView?.findViewById<SuperButton>(R.id.sbAgree)
        val tvNuAgree=contentView?.findViewById<TextView>(R.id.tvNuAgree)
        val tvUserClause=contentView?.findViewById<TextView>(R.id.tvUserClause)
        val tvClause=contentView?.findViewById<TextView>(R.id.tvClause)
        sbAgree?.setOnClickListener {
            dismiss()
            // The type picks which channel gets the agreement, so two callers can wait on separate
            // events.
            if (type==1){
                LiveEventBus
                    .get("do_login",Boolean::class.java)
                    .post(true)
            }else if (type==2){
                LiveEventBus
                    .get("do_login2",Boolean::class.java)
                    .post(true)
            }
        }
        tvNuAgree?.setOnClickListener {
            dismiss()
        }
        // The clause links do not dismiss the dialog, so it is still showing when the user returns
        // from the web page.
        tvUserClause?.setOnClickListener {
            CustomWebActivity.startActivity(context,context.getString(R.string.url_use))
        }
        tvClause?.setOnClickListener {
            CustomWebActivity.startActivity(context,context.getString(R.string.url_privacy))
        }
    }
    override fun provideContentLayout()= R.layout.dialog_login_agree
}
