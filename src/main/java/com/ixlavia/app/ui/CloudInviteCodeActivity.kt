/*
 * Lets a user join a school by entering an invite code, then either binds the account to that
 * school or signs in as a temporary visitor. A completed code goes to searchSchoolByQrCode. The
 * mSchoolByQrCodeStatus observer writes the returned school into MMKV preferences and, depending
 * on useCode, calls updateStudentSchool or schoolUserLogin. Either success opens CeCollegeActivity
 * and finishes every other activity, while a failed temporary login runs the rollback captured by
 * keepSchoolPrefs. The screen also offers logout with analytics tracking, an account cancellation
 * page, clipboard paste and a tappable phone number guarded by the call permission.
 */
package com.ixlavia.app.ui

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.analysys.AnalysysAgent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PhoneUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.bean.body.UpdateStudentSchoolBody
import com.ixlavia.app.data.vm.CloudInviteCodeViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.PasswordInputView
import com.ixlavia.base.BaseMmkvExtKt
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.keepSchoolPrefs
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CloudInviteCodeActivity : BaseVMActivity<CloudInviteCodeViewModel>() {
    /**输入的邀请码*/
    private var inputText:String? = null

    /**返回的学校信息实体*/
    private var mSchoolBean: SchoolBean? = null

    /**返回的学校类型*/
    private var mTenantChildType: String? = null

    /**临时登录失败时恢复原学校信息*/
    private var mSchoolRollback: (() -> Unit)? = null

    /**
     * Resolved through Koin's getViewModel, so the instance follows this activity's ViewModel
     * scope.
     */
    override fun initVM(): CloudInviteCodeViewModel {
        return getViewModel()
    }

    /**
     * The three observers share one shape: loading toggles the progress dialog, success or end
     * moves the flow on, an error text is toasted, and errorCode 40001 calls LogoutUtils.logOut()
     * while 40008 posts true on the handler_999 LiveEventBus channel.
     */
    override fun startObserve() {
        mViewModel.mSchoolByQrCodeStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog(message = "正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let {
                dismissProgressDialog()
                // The previous values are kept so that a failed temporary login puts them back.
                val schoolRollback = keepSchoolPrefs()
                // Preferences are overwritten before branching, so the getSchoolId() call in the
                // temporary login body returns it.tenantId, which setSchoolId has just stored.
                BaseMmkvExtKt.setTenantId(it.tenantId)
                BaseMmkvExtKt.setSchoolId(it.tenantId)
                BaseMmkvExtKt.setSchoolName(it.universityName)
                BaseMmkvExtKt.setSchoolType(it.tenantChildType)
                // useCode 1 binds the student to the school with the typed code; any other value
                // takes the temporary login route, and only that route keeps the rollback.
                if (it.useCode==1){
                    mSchoolBean = it
                    mTenantChildType = it.tenantChildType
                    var body = UpdateStudentSchoolBody(qrCode = inputText, tenantId = it.tenantId,
                        userId = BaseMmkvExtKt.getUserId())
                    mViewModel.updateStudentSchool(body)
                }else{
                    mSchoolRollback = schoolRollback
                    // Body fields are passed in order: active id, the literal login type
                    // "TEMPORARY", the school id stored just above, and the user id.
                    var body = SchoolUserLoginBody(BaseMmkvExtKt.getActiveId(), "TEMPORARY",
                        BaseMmkvExtKt.getSchoolId(), BaseMmkvExtKt.getUserId())
                    mViewModel.schoolUserLogin(body)
                }
            }
            it.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
        mViewModel.mSchoolUserLoginStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog(message = "正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let {
                dismissProgressDialog()
                // Cleared first so that a later error emission cannot restore the previous school
                // after a login that succeeded.
                mSchoolRollback = null
                BaseMmkvExtKt.setVisitFlag(it.visitType)
                // Both flags are written before startActivity, so they are already stored when the
                // next screen starts.
                BaseMmkvExtKt.setTemporary(true)
                CeCollegeActivity.startActivity(this@CloudInviteCodeActivity, null)
                // Leaves only CeCollegeActivity in the stack, so pressing back does not return to
                // the invite code screen.
                ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
            it.showError?.let {
                // Restores the school values captured before the search observer overwrote them,
                // then drops the lambda so a repeated error does nothing.
                mSchoolRollback?.invoke()
                mSchoolRollback = null
                showToast(it)
                dismissProgressDialog()
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
        mViewModel.mUpdateSchoolStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog(message = "正在加载")
            } else {
                dismissProgressDialog()
            }
            // showEnd marks the end of updateStudentSchool; no payload is read, and navigation
            // matches the temporary login success path.
            if (it.showEnd) {
                dismissProgressDialog()
                CeCollegeActivity.startActivity(this@CloudInviteCodeActivity, null)
                ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
            }
            it.showError?.let {
                showToast(it)
                dismissProgressDialog()
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {


        // Action 2 finishes this screen, action 3 asks for confirmation before logging out, and
        // any other action is ignored.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if (action == 2) {
                finish()
            } else if (action == 3) {
                val mDialog = EnsureDialog()
                mDialog.message("是否确认退出登录")
                mDialog.confirmBtn("确认") { dialog, _, _ ->
                    showToast("退出成功")
                    //退出登录
                    val maps: MutableMap<String, Any?> = HashMap()
                    maps["event_type"] = "click"
                    maps["event_biz_page_name"] = "Android"
                    maps["event_name"] = "ZSUserLogout"
                    maps["label_type"] = "label_LogoutState"
                    maps["label_param"] = "label_Logout"
                    maps["user_id"] = BaseMmkvExtKt.getUserId()
                    maps["mobile"] = BaseMmkvExtKt.getMobile()
                    maps["source_tenant_id"] = BaseMmkvExtKt.getTenantId()
                    maps["recruit_source_type"] = "s_app"
                    maps["source_tenant_type"] = ""
                    maps["source_type"] = "s_app"
                    AnalysysAgent.track(this@CloudInviteCodeActivity, "ZSrecruitAnalysys", maps)
                    LogoutUtils.logOut()
                }
                mDialog.showInActivity(this)
            }
        }
        // Opens the cancellation web page, putting the stored user name into the phone parameter
        // and the APP_NAME manifest placeholder into appName.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            var phone = BaseMmkvExtKt.getUserName()
            var appName = ManifestPlaceholdersUtil.getString("APP_NAME")
            CancelAccountActivity.startActivity(this, "https://app.school-portal.example/web/app/#/pages/sub/cancellation/index?phone=${phone}&appName=${appName}")
        }

        // Completing the code starts the search; any edit afterwards only clears inputText and
        // does not cancel a search already started.
        findViewById<PasswordInputView>(R.id.passwordInput).setInputListener(object : PasswordInputView.InputListener {
            override fun onInputCompleted(text: String?) {
                inputText = text
                mViewModel.searchSchoolByQrCode(text)
            }
            override fun onInputChange() {
                inputText = null
            }
        })
        // The popup has a single entry, so position 0 is the only case and pastes the clipboard
        // text into the input; returning true consumes the long click.
        findViewById<PasswordInputView>(R.id.passwordInput).setOnLongClickListener {
            XPopup.fixLongClick(it)
            XPopup.Builder(this).hasShadowBg(false).isLightStatusBar(true).isCenterHorizontal(true)
                .atView(findViewById<PasswordInputView>(R.id.passwordInput))
                .asAttachList(arrayOf("粘贴"), null) { position, text ->
                    when (position) {
                        0 -> findViewById<PasswordInputView>(R.id.passwordInput).setText(ClipboardUtils.getText())
                    }
                }.show()
            true
        }
        // The keyboard is opened on entry so the code can be typed at once.
        KeyboardUtils.showSoftInput(findViewById<PasswordInputView>(R.id.passwordInput))

        val ssb = SpannableStringBuilder()
        val str = "数字学校访问需要通过邀请码，获取邀请码请联系学校老师或咨询电话010-55501234。"
        ssb.append(str)
        // the phone number is the first "0" in the text and is 12 characters long
        val start0 = str.indexOf("0")
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

                // With the permission already granted the number is dialled directly; otherwise an
                // explanation dialog is shown first and the request is made only from its confirm
                // button.
                if (XXPermissions.isGranted(this@CloudInviteCodeActivity, arrayOf(Manifest.permission.CALL_PHONE))){
                    // A failure to dial is only printed to the log; the user sees no message.
                    try {
                        PhoneUtils.dial("010-55501234")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }else{
                    val mDialog = EnsureDialog()
                    mDialog.title("权限使用说明")
                    mDialog.message("需要申请呼叫权限，用于拔打电话")
                    mDialog.confirmBtn("确定") { _, _, _ ->
                        mDialog.dismiss()
                        XXPermissions.with(this@CloudInviteCodeActivity)
                            // 申请单个权限
                            .permission(Manifest.permission.CALL_PHONE)
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                    try {
                                        PhoneUtils.dial("010-55501234")
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                    // Only a permanent denial (never == true) leads to the
                                    // settings prompt; a plain denial does nothing, so the next
                                    // tap shows the explanation dialog again.
                                    if (never) {
                                        val mDialogPermission = EnsureDialog()
                                        mDialogPermission.title("授权提醒")
                                        mDialogPermission.message("您需要给予APP相应权限，才能拔打电话")
                                        mDialogPermission.cancelBtn("拒绝") { _, _, _ ->
                                            mDialogPermission.dismiss()
                                        }
                                        mDialogPermission.confirmBtn("去授权") { _, _, _ ->
                                            mDialogPermission.dismiss()
                                            // Opens the system permission page for the denied
                                            // permissions, since the app can no longer ask for
                                            // them itself.
                                            XXPermissions.startPermissionActivity(
                                                this@CloudInviteCodeActivity,
                                                permissions
                                            )
                                        }
                                        mDialogPermission.showInActivity(this@CloudInviteCodeActivity)
                                    }
                                }
                            })

                    }
                    mDialog.cancelBtn("取消") { _, _, _ ->
                        mDialog.dismiss()
                    }
                    mDialog.showInActivity(this@CloudInviteCodeActivity)
                }
            }

            // super applies the default link styling first, and this override then replaces the
            // colour and removes the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#2079ED")
                ds.isUnderlineText = false
            }
        }, start0, start0 + 12, 0)

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // number would not react.
        findViewById<TextView>(R.id.tvInviteTip).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvInviteTip).setText(ssb, TextView.BufferType.SPANNABLE)
    }

    /**
     * Left empty because all loading starts from code input in initView.
     */
    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_cloud_invite_code
    }
}
