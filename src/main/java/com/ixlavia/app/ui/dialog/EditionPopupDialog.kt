/*
 * Offers a choice between a personal and a company entry, and each choice ends in a different
 * outcome. The personal button sets the edition to "1" and posts 1 on the "switch_token" channel.
 * The company button routes by the stored auth status. It either opens a binding screen, opens a
 * status screen, or switches the edition to "2" and posts 2.
 */
package com.ixlavia.app.ui.dialog

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ActivityUtils
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.ixlavia.app.R
import com.ixlavia.app.ui.BindCompanyActivity
import com.ixlavia.app.ui.BindCompanyStatusActivity
import com.ixlavia.base.getAuthStatus
import com.ixlavia.base.setEditionVersion
import com.jeremyliao.liveeventbus.LiveEventBus

/*选择弹框*/
class EditionPopupDialog : NormalDialog<EditionPopupDialog>(){

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)
        windowBackground(R.drawable.bg_radius_t_10)
        val btnPersonal=contentView?.findViewById<SuperButton>(R.id.btnPersonal)//个人入口
        val btnCompany=contentView?.findViewById<SuperButton>(R.id.btnCompany)//单位入口
        val ivClose=contentView?.findViewById<ImageView>(R.id.ivClose)//关闭
        btnPersonal?.setOnClickListener {
            // The dialog is dismissed first, so it is already closing by the time the edition
            // value and the event are sent.
            dismiss()
            setEditionVersion("1")
            //发送消息修改token
            LiveEventBus
                .get("switch_token",Int::class.java)
                .post(1)
        }
        btnCompany?.setOnClickListener {
            dismiss()
            // getAuthStatus() is re-read for each comparison. "0" or empty opens the binding
            // screen, and "2", "3" or "4" opens the status screen. Any value outside "0" to "4"
            // and empty only closes the dialog.
            if ("0"== getAuthStatus()||""== getAuthStatus()){
                ActivityUtils.startActivity(BindCompanyActivity::class.java)
            }else if ("2"== getAuthStatus()||"3"== getAuthStatus()||"4"== getAuthStatus()){
                ActivityUtils.startActivity(BindCompanyStatusActivity::class.java)
            }else if ("1"== getAuthStatus()){
                // Only status "1" switches the edition. The posted 2 matches the edition value,
                // just as the personal branch pairs "1" with 1.
                setEditionVersion("2")
                //发送消息修改token
                LiveEventBus
                    .get("switch_token",Int::class.java)
                    .post(2)
            }
        }
        ivClose?.setOnClickListener {
            dismiss()
        }

    }
    override fun provideContentLayout() = R.layout.dialog_edition_popoup
}
