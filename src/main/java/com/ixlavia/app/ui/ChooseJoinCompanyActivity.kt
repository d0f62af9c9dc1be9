/*
 * Lets the user join a company either by opening the search screen or by scanning a QR code.
 * Scanning first asks for the camera permission; on grant it opens CaptureActivity with request
 * code 1024, and on denial nothing happens. The scan result's "codedContent" must contain
 * "inviteCode=". The text after that marker is passed as the invite code to
 * ApplyJoinCompanyActivity, with 2 as its mode argument.
 */
package com.ixlavia.app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.yzq.zxinglibrary.android.CaptureActivity
import kotlinx.android.synthetic.main.activity_choose_join_company.*

/**
 * 添加企业方式选择   搜索，二维码
 */
class ChooseJoinCompanyActivity : BaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_choose_join_company

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            // 左侧返回按钮
            if (action == 2) {
                finish()
            }
        }
        rlSearch.setOnClickListener {
            ActivityUtils.startActivity(SearchJoinCompanyActivity::class.java)
        }
        rlQrCode.setOnClickListener {
            XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        val intent = Intent(this@ChooseJoinCompanyActivity, CaptureActivity::class.java)
                        startActivityForResult(intent, 1024)
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {

                    }
                })
        }
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans, other request codes and results without data are ignored without a
        // message.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK && data != null){
            val scanRes = data.getStringExtra("codedContent")//扫描码对应的内容
            if (scanRes != null){
                if(scanRes.contains("inviteCode=")){
                    // The text is split on the marker, and index 1 is the part between its first
                    // and second occurrence. For example, "x?inviteCode=AB12" gives "AB12", and a
                    // marker at the very end gives an empty code.
                    val resArr = scanRes.split("inviteCode=")
                    ApplyJoinCompanyActivity.startActivity(this,null,null,null,2,resArr[1])
                }else{
                    showToast("请扫描正确的企业二维码")
                }
            }else{
                showToast("请扫描正确的企业二维码")
            }
        }
    }
}
