/*
 * Shows a summary of the current user's apply records along with entry points for QR scanning, an
 * invite code screen, the records list and logout. initData fires the records query, and the
 * results come back through mViewModel.mApplyRecordsStatus, which startObserve observes. Scanning
 * passes through a camera permission check in authPermission and launches the scanner with request
 * code 1024. onActivityResult then reads the scanned text, opening URLs in a web page and showing
 * anything else as a toast. The right title action logs out after sending an analytics event.
 */
package com.ixlavia.app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.analysys.AnalysysAgent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.InCloudSchoolViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getMobile
import com.ixlavia.base.getTenantId
import com.ixlavia.base.getUserId
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import kotlinx.android.synthetic.main.activity_in_cloud_school.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class InCloudSchoolActivity:BaseVMActivity<InCloudSchoolViewModel>() {

    /**
     * Number of records with state "0" in the latest result; it is reset before each count so
     * successive emissions don't add up.
     */
    private var recordsCount = 0

    override fun initVM(): InCloudSchoolViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        // An emission can carry a success list, an error message and an error code, and each part
        // is handled on its own, so one emission can trigger several branches.
        mViewModel.mApplyRecordsStatus.observe(this) {
            it.showSuccess?.apply {
                if (isNotEmpty()){
                    recordsCount = 0
                    // Example: states "0", "1", "0" give recordsCount 2 and the pending text
                    // containing 2, while a non-empty list with no "0" state falls back to the
                    // no-records text.
                    for (bean in this){
                        if(bean.state == "0"){
                            recordsCount ++
                        }
                    }
                    if (recordsCount == 0) {
                        tvRecords.text = "暂无入校审核申请"
                    } else {
                        tvRecords.text = "当前$recordsCount" + "所云校正在审核"
                        tvRecords.setTextArrColor(recordsCount.toString(), Color.parseColor("#2079ED"))
                    }
                }else{
                    tvRecords.text = "暂无入校审核申请"
                }
            }

            it.showError?.apply {
                showToast(this)
            }

            // Error code 40001 logs out through LogoutUtils.logOut() with no argument, and 40008
            // posts true on the handler_999 LiveEventBus channel; the checks are separate, so a
            // code matches at most one.
            it.errorCode?.apply {
                if (this == 40001) {
                    LogoutUtils.logOut()
                }
            }

            it.errorCode?.apply {
                if (this == 40008)
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { v, action, extra ->
            when(action){
                CommonTitleBar.ACTION_LEFT_BUTTON ->{
                    finish()
                }
                CommonTitleBar.ACTION_RIGHT_TEXT->{
                    // Logout needs confirmation, and the analytics map is built at click time, so
                    // user id, mobile and tenant id are read before LogoutUtils.logOut(false)
                    // runs.
                    val dialog = EnsureDialog()
                    dialog.message("是否确认退出登录")
                    dialog.confirmBtn("确认"){msg,dialogFragment,v->
                        showToast("退出成功")
                        val map: HashMap<String, Any?> = hashMapOf()
                        map["event_type"] = "click"
                        map["event_biz_page_name"] = "Android"
                        map["event_name"] = "ZSUserLogout"
                        map["label_type"] = "label_LogoutState"
                        map["label_param"] = "label_Logout"
                        map["user_id"] = com.ixlavia.base.getUserId()
                        map["mobile"] = getMobile()
                        map["source_tenant_id"] = getTenantId()
                        map["recruit_source_type"] = "s_app"
                        map["source_tenant_type"] = ""
                        map["source_type"] = "s_app"
                        AnalysysAgent.track(this@InCloudSchoolActivity, "ZSrecruitAnalysys", map)
                        LogoutUtils.logOut(false)
                    }
                    dialog.showInActivity(this)
                }
            }
        }
        // Scan goes through the permission check, while the other two rows open their screens
        // directly.
        rlScan.setOnClickListener {
            authPermission()
        }

        rlCode.setOnClickListener{
            ActivityUtils.startActivity(CloudInviteCodeActivity::class.java)
        }

        rlSchool.setOnClickListener {
            ActivityUtils.startActivity(AuditRecords2Activity::class.java)
        }
    }

    override fun initData() {
        // Only starts the query; the results arrive through the observer set up in startObserve.
        mViewModel.queryApplyRecords2(com.ixlavia.base.getUserId())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1024 must match the request code used in authPermission; a cancelled scan, missing data
        // or a null or empty codedContent is ignored.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getStringExtra("codedContent")
            if (!result.isNullOrEmpty()) {
                // Text that RegexUtils recognises as a URL opens in CustomWebActivity, and any
                // other scanned text is shown as a toast.
                if (RegexUtils.isURL(result)) {
                    CustomWebActivity.startActivity(this, result)
                } else showToast(result)
            }
        }
    }

    // Opens the QR scanner, asking for the camera permission first when it is missing
    private fun authPermission() {
        // This branch and onGranted build the same scanner intent with the album option off, so
        // any change to scanner settings has to be made in both places.
        if (XXPermissions.isGranted(this, arrayOf(Manifest.permission.CAMERA))){
            val config = ZxingConfig()
            config.isShowAlbum = false
            val intent = Intent(this, CaptureActivity::class.java).apply {
                putExtra("zxingConfig", config)
            }
            startActivityForResult(intent, 1024)
        }else{
            // An explanation dialog comes before the system prompt; the request starts only when
            // the user confirms, and cancelling just closes the dialog.
            val dialog = EnsureDialog()
            dialog.title("权限使用说明")
                .message("需要申请相机权限，用于扫二维码")
                .confirmBtn("确定"){_,_,_ ->
                    dialog.dismiss()
                    XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(object : OnPermissionCallback{
                        // Only CAMERA is requested, so the scanner opens without checking
                        // allGranted.
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            val config = ZxingConfig()
                            config.isShowAlbum = false
                            val intent = Intent(this@InCloudSchoolActivity, CaptureActivity::class.java).apply {
                                putExtra("zxingConfig", config)
                            }
                            startActivityForResult(intent, 1024)
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            // A plain denial does nothing; only a permanent denial shows a second
                            // dialog whose confirm button opens the system permission page for the
                            // denied permissions.
                            if (doNotAskAgain) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                val dialog = EnsureDialog()
                                dialog.title("授权提醒")
                                    .message("您需要给予APP相应权限，才能继续使用")
                                    .cancelBtn("拒绝"){_,_,_ ->
                                        dialog.dismiss()
                                    }
                                    .confirmBtn("去授权"){_,_,_ ->
                                        dialog.dismiss()
                                        XXPermissions.startPermissionActivity(this@InCloudSchoolActivity, permissions)
                                    }
                                    .showInActivity(this@InCloudSchoolActivity)
                            }
                        }

                    })
                }
                .cancelBtn("取消"){_,_,_ ->
                    dialog.dismiss()
                }
            dialog.showInActivity(this)
        }
    }

    /**
     * Supplies the layout whose views, such as titleBar, tvRecords and the rl rows, are reached
     * through the synthetic import.
     */
    override fun setLayoutId(): Int = R.layout.activity_in_cloud_school

}
