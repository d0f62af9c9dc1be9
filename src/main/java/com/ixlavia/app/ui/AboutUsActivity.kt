/*
 * Shows an about screen with a title bar that closes it, terms-of-use and privacy rows that open
 * CustomWebActivity, a version row, and a customer-service row. Tapping that row's right image
 * copies its right text to the clipboard, and tapping its right text dials a fixed number. Dialing
 * starts at once only if CALL_PHONE is already granted. Otherwise an explanation dialog appears
 * first, and its confirm button requests the permission. A permanent denial leads to a second
 * dialog that offers the system permission settings.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.view.View
import com.allen.library.SuperTextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PhoneUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class AboutUsActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener{ _: View?, action: Int, _: String? ->
            when (action) {
                // 2: left button of the title bar
                2 -> finish()
            }
        }
        findViewById<SuperTextView>(R.id.stvUse).setOnClickListener {
            val url = getString(R.string.url_use)
            CustomWebActivity.startActivity(this, url)
        }
        findViewById<SuperTextView>(R.id.stvPrivacy).setOnClickListener {
            val url = getString(R.string.url_privacy)
            CustomWebActivity.startActivity(this, url)
        }
        // Only the row's right text is set, as V followed by the version name.
        findViewById<SuperTextView>(R.id.stvVersion).rightString = "V${AppUtils.getAppVersionName()}"
        findViewById<SuperTextView>(R.id.stvCustomer).setRightImageViewClickListener {
            // The toast appears before the copy runs, and the copied text is read from the row at
            // tap time rather than fixed here.
            showToast("复制成功")
            ClipboardUtils.copyText(findViewById<SuperTextView>(R.id.stvCustomer).rightString)
        }
        findViewById<SuperTextView>(R.id.stvCustomer).setRightTvClickListener {
            // The check runs on every tap, so a grant made earlier in system settings skips all
            // dialogs.
            if(XXPermissions.isGranted(this, arrayOf(Permission.CALL_PHONE))){
                // Any exception from dial is only printed, so a failed dial leaves the screen as
                // it was, with no message to the user.
                try{
                    PhoneUtils.dial("400-000-0000")
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }else{
                val dialog = EnsureDialog()
                dialog.title("权限使用说明")
                dialog.message("需要申请呼叫权限，用于拔打电话")
                // The explanation dialog is dismissed before the permission request starts.
                dialog.confirmBtn("确定") { dialog1, bundle, view ->
                    dialog.dismiss()
                    XXPermissions.with(this)
                        .permission(Permission.CALL_PHONE)
                        .request(object : OnPermissionCallback {
                            // Dialing happens here only after the request succeeds; the all flag
                            // is not checked because only one permission is requested.
                            override fun onGranted(permissions: List<String?>, all: Boolean) {
                                try{
                                    PhoneUtils.dial("400-000-0000")
                                }catch (e: Exception){
                                    e.printStackTrace()
                                }
                            }

                            override fun onDenied(permissions: List<String?>, never: Boolean) {
                                // A denial that is not permanent does nothing here, so the next
                                // tap on the number shows the explanation dialog again.
                                if (never) {
                                    // This dialog shadows the outer one, so dismiss inside its
                                    // buttons closes this reminder only.
                                    val dialog = EnsureDialog()
                                    dialog.title("授权提醒")
                                    dialog.message("您需要给予APP相应权限，才能拔打电话")
                                    dialog.cancelBtn("拒绝") { _, _, _ ->
                                        dialog.dismiss()
                                    }
                                    dialog.confirmBtn("去授权") { _, _, _ ->
                                        dialog.dismiss()
                                        // Returning from the settings screen does not dial; the
                                        // user has to tap the number again.
                                        XXPermissions.startPermissionActivity(this@AboutUsActivity, permissions)
                                    }
                                    dialog.showInActivity(this@AboutUsActivity)
                                }
                            }
                        })
                }
                // Cancel only closes the explanation, and no permission is requested.
                dialog.cancelBtn("取消") { _, _, _ ->
                    dialog.dismiss()
                }
                dialog.showInActivity(this)
            }
        }
    }
}
