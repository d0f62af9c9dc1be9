/*
 * Daily check-in popup. The sign-in button shows a top toast and closes, and nothing else is
 * recorded or posted.
 */
package com.ixlavia.app.ui.dialog

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.allen.library.SuperButton
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.coder.zzq.smartshow.toast.SmartToast
import com.ixlavia.easyjourney.R

/*每日打卡*/
class EeBoardSignInDialog : NormalDialog<EeBoardSignInDialog>(){

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)
        //关闭
        contentView?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
        //打卡
        contentView?.findViewById<SuperButton>(R.id.sbSignIn)?.setOnClickListener {
            // Only a toast is shown here, with no request or saved state behind it.
            SmartToast.showAtTop("打卡成功")
            dismiss()
        }
    }

    override fun provideContentLayout() = R.layout.dialog_eeboard_sign_in
}
