/*
 * Confirmation dialog that displays the given text. Confirming posts true on "update_video" and
 * then closes. Cancelling closes without posting.
 */
package com.ixlavia.app.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.allen.library.SuperButton
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.ixlavia.app.R
import com.jeremyliao.liveeventbus.LiveEventBus

class LearnUpdateDialog(val content: String?): NormalDialog<LearnUpdateDialog>(){

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)
        val sbCancel=contentView?.findViewById<SuperButton>(R.id.sbCancel)
        val sbSure=contentView?.findViewById<SuperButton>(R.id.sbSure)
        val tvContent=contentView?.findViewById<TextView>(R.id.tvContent)
        // A null content leaves the TextView showing no text.
        tvContent?.text=content
        //取消
        sbCancel?.setOnClickListener {
            dismiss()
        }
        //确定
        sbSure?.setOnClickListener {
            // Only true is ever posted on this channel, and only from the confirm button.
            LiveEventBus
                .get("update_video",Boolean::class.java)
                .post(true)
            dismiss()
        }

    }
    override fun provideContentLayout() = R.layout.dialog_learn_update
}
