/*
 * Runs the phone-number login screen, where the user logs in with an SMS code or starts a WeChat
 * authorization. Both paths call a ViewModel login. On success they call getUserInfo2, which
 * records an analytics event. Then either schoolUserLogin runs, when a scanned school is pending,
 * or getMySchool runs, and its result picks the next screen. The flags isFullPhone and isFullCode
 * decide whether sbDone is enabled. doType remembers which action waits for the agreement dialog,
 * and the do_login event replays that action. The inner Timer counts down the wait before a code
 * can be re-sent.
 */
package com.ixlavia.app.ui

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import androidx.lifecycle.Observer
import com.analysys.AnalysysAgent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.vm.CloudPhoneLoginViewModel
import com.ixlavia.app.ui.dialog.LoginAgreeDialog
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.activeId
import com.ixlavia.base.loginState
import com.ixlavia.base.mobile
import com.ixlavia.base.removeScanSchool
import com.ixlavia.base.scanSchool
import com.ixlavia.base.schoolId
import com.ixlavia.base.schoolName
import com.ixlavia.base.schoolType
import com.ixlavia.base.temporary
import com.ixlavia.base.tenantId
import com.ixlavia.base.userId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_cloud_phone_login.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.HashMap

/**
 *@des 手机号登录
 */
class CloudPhoneLoginActivity : BaseVMActivity<CloudPhoneLoginViewModel>() {
    /**
     * True only when the phone field passes the 11-character isMobileSimple check in its text
     * listener, or when a saved phone was restored at start-up; sbDone is enabled only when this
     * and isFullCode are both true.
     */
    private var isFullPhone: Boolean = false
    /**
     * True when the code field holds exactly 6 characters; the characters are not checked to be
     * digits.
     */
    private var isFullCode: Boolean = false
    /**
     * Created and registered in initView, so doWeChatLogin must not run before initView.
     */
    private lateinit var api: IWXAPI
    /**
     * The running resend countdown, or null when none runs; onFinish and onDestroy cancel it and
     * set it back to null.
     */
    private var timer: Timer? = null
    /**
     * 0 means no action is waiting, 1 means an SMS login and 2 means a WeChat login waits for the
     * agreement dialog; the do_login observer reads it, and it is never reset to 0.
     */
    private var doType: Int = 0
    /**
     * The school chosen from the getMySchool result; it is not cleared between results.
     */
    private var mSchoolBean: SchoolBean? = null

    override fun initVM(): CloudPhoneLoginViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        // The WeChat login result joins the SMS path: on success it calls getUserInfo2 in the same
        // way as mLoginStatus does.
        mViewModel.mWechatLoginStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                mViewModel.getUserInfo2()
            }
            it.showError?.apply {
                dismissProgressDialog()
                showToast(this)
            }
            // For code 40002 the bind-phone screen opens on top, and this activity stays open.
            if (it.errorCode == 40002) {
                //需要绑定手机号
                ActivityUtils.startActivity(CloudBindPhoneActivity::class.java)
            }
        })
        // Both login paths end here; only after user info loads does the flow choose between the
        // scanned-school login and the school list.
        mViewModel.mInfo2Status.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                //登录事件上报
                val hashMap = HashMap<String, Any?>()
                // Fixed fields for the login event; the user, mobile and tenant values are read
                // from the shared properties at the moment of tracking.
                hashMap["event_type"] = "click"
                hashMap["event_biz_page_name"] = "Android"
                hashMap["event_name"] = "ZSUserLogin"
                hashMap["label_type"] = "label_LoginState"
                hashMap["label_param"] = "label_Login"
                hashMap["user_id"] = com.ixlavia.base.userId
                hashMap["mobile"] = mobile
                hashMap["source_tenant_id"] = tenantId
                hashMap["recruit_source_type"] = "s_app"
                hashMap["source_tenant_type"] = ""
                hashMap["source_type"] = "s_app"
                AnalysysAgent.track(this, "ZSrecruitAnalysys", hashMap)
                // loginState is set before the request, and mSchoolUserLoginStatus navigates on
                // both success and error, so the user ends up logged in whatever the request
                // returns.
                if (scanSchool) {
                    loginState = true
                    val body = SchoolUserLoginBody(activeId, "POSTER", schoolId, com.ixlavia.base.userId)
                    mViewModel.schoolUserLogin(body)
                } else {
                    //获取我的学校信息
                    mViewModel.getMySchool()
                }
            }
            it.showError?.apply {
                dismissProgressDialog()
                showToast(this)
            }
            // 40001 logs the user out, and 40008 posts true on handler_999 for any observers of
            // that key.
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
        mViewModel.mMySchoolStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            //获取成功
            it.showSuccess?.apply {
                dismissProgressDialog()
                // An empty school list counts as a successful login, but the user goes to the
                // invite-code screen instead of the college screen.
                if (isEmpty()) {
                    loginState = true
                    showToast("登录成功")
                    ActivityUtils.startActivity(CloudInviteCodeActivity::class.java)
                    finish()
                } else {
                    // The loop does not stop at the first match, so the last default entry wins;
                    // in the list [A(0), B(1), C(1)] it picks C.
                    forEach {
                        if (it.isDefault == 1) {
                            mSchoolBean = it
                        }
                    }
                    // When no entry is marked default, the first entry is used; the list is
                    // non-empty here.
                    if (mSchoolBean == null) {
                        mSchoolBean = get(0)
                    }
                    val schoolBean = mSchoolBean!!
                    tenantId = schoolBean.tenantId
                    schoolId = schoolBean.tenantId
                    schoolName = schoolBean.universityName
                    schoolType = schoolBean.tenantChildType
                    temporary = false
                    loginState = true
                    showToast("登录成功")
                    CeCollegeActivity.startActivity(this@CloudPhoneLoginActivity, null)
                    finish()
                }
            }
            // A failed school lookup is handled like an empty list: the user is marked logged in
            // and sent to the invite-code screen.
            if (it.showError != null) {
                dismissProgressDialog()
                loginState = true
                showToast("登录成功")
                ActivityUtils.startActivity(CloudInviteCodeActivity::class.java)
                finish()
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
        // Success and error run the same steps: the scanned-school flag is cleared and the college
        // screen opens, so the result never changes where the user goes.
        mViewModel.mSchoolUserLoginStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                removeScanSchool()
                CeCollegeActivity.startActivity(this, null)
                finish()
            }
            if (it.showError != null) {
                dismissProgressDialog()
                removeScanSchool()
                CeCollegeActivity.startActivity(this, null)
                finish()
            }
        })
        mViewModel.mSendStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在发送")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("验证码已下发")
                // The countdown starts only after the server confirms the send; it lasts 60000 ms
                // with a tick every 1000 ms.
                timer = Timer(60000, 1000)
                timer?.start()
            }
            it.showError?.apply {
                dismissProgressDialog()
                showToast(this)
                // On failure the button at once offers a retry, in the enabled blue.
                tvGetCode.text = "重新获取"
                tvGetCode.setTextColor(Color.parseColor("#2079ED"))
            }
        })
        //登录
        mViewModel.mLoginStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                // A successful SMS login continues into getUserInfo2, which runs the rest of the
                // chain.
                mViewModel.getUserInfo2()
            }
            it.showError?.apply {
                dismissProgressDialog()
                showToast(this)
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        api = WXAPIFactory.createWXAPI(this, BaseConstants.WECHAT_APP_ID, false)
        api.registerApp(BaseConstants.WECHAT_APP_ID)
        // Only action 4 from the title bar closes the screen.
        titleBar.setListener { v, action, extra ->
            if (action == 4) {
                finish()
            }
        }
        //设置手机号
        val phone = SPUtils.getInstance().getString("LoginPhone")
        // A restored phone is marked complete without the regex check, but the code is still
        // empty, so sbDone stays disabled until 6 characters are typed.
        if (phone.isNotEmpty()) {
            isFullPhone = true
            etPhone.setTextEx(phone)
            tvGetCode.setTextColor(Color.parseColor("#2079ED"))
        }
        etPhone.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                // Each valid phone is saved under LoginPhone, so the next launch restores it; a
                // 10-character entry gives false and turns the button grey.
                isFullPhone = !s.isNullOrEmpty() && s.length == 11 && RegexUtils.isMobileSimple(s)
                if (isFullPhone) {
                    SPUtils.getInstance().put("LoginPhone", etPhone.textEx)
                    tvGetCode.setTextColor(Color.parseColor("#2079ED"))
                } else {
                    tvGetCode.setTextColor(Color.parseColor("#999999"))
                }
                sbDone.isEnabled = isFullPhone && isFullCode
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        etCode.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                // For example "12345" gives false and "123456" gives true; the button state is
                // worked out again on each change.
                isFullCode = !s.isNullOrEmpty() && s.length == 6
                sbDone.isEnabled = isFullPhone && isFullCode
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        tvGetCode.setOnClickListener {
            // isFullPhone may come from the restored value, so the regex is checked again before
            // sending.
            if (isFullPhone) {
                if (RegexUtils.isMobileSimple(etPhone.textEx)) {
                    val phone = etPhone.textEx
                    mViewModel.sendSms(phone, "MOBILE_LOGIN_REGISTER")
                } else {
                    showToast("请输入正确的手机号")
                }
            } else {
                showToast("请先输入手机号码")
            }
        }
        llPasswordLogin.setOnClickListener {
            ActivityUtils.startActivity(CloudPassWordLoginActivity::class.java)
            finish()
        }
        sbDone.setOnClickListener {
            // Without the agreement box ticked, the wanted action is saved as doType 1, and the
            // dialog can be closed only through its own buttons.
            if (RegexUtils.isMobileSimple(etPhone.textEx)) {
                if (checkBox.isChecked) {
                    val phone = etPhone.textEx
                    val code = etCode.textEx
                    mViewModel.smsLogin(phone, code)
                } else {
                    doType = 1
                    LoginAgreeDialog(this, 1).cancelableOnTouchOutside(false)
                        .cancelable(false)
                        .showInActivity(this)
                }
            } else {
                showToast("请输入正确的手机号")
            }
        }
        tvUserClause.setOnClickListener {
            val useUrl = getString(R.string.url_use)
            CustomWebActivity.startActivity(this, useUrl)
        }
        tvClause.setOnClickListener {
            val privacyUrl = getString(R.string.url_privacy)
            CustomWebActivity.startActivity(this, privacyUrl)
        }
        llWeChatLogin.setOnClickListener {
            if (checkBox.isChecked) {
                doWeChatLogin()
            } else {
                doType = 2
                LoginAgreeDialog(this, 1).cancelableOnTouchOutside(false)
                    .cancelable(false)
                    .showInActivity(this)
            }
        }
        // The bubble view is hidden 2000 ms after the screen opens.
        ThreadUtils.runOnUiThreadDelayed({
            bubble.visibility = View.GONE
        }, 2000)
        // The timeout flag is read once and reset, so the expired-login toast appears only on the
        // first open after it was set.
        if (MMKV.defaultMMKV().getBoolean("login_timeout", false)) {
            showToast("登录信息已过期，请重新登录")
            MMKV.defaultMMKV().putBoolean("login_timeout", false)
        }
        // When do_login fires, the agreement box is ticked and the saved action is replayed; with
        // doType 0 nothing is replayed.
        LiveEventBus.get("do_login", Boolean::class.java).observe(this, Observer {
            checkBox.isChecked = true
            if (doType == 1) {
                val phone = etPhone.textEx
                val code = etCode.textEx
                mViewModel.smsLogin(phone, code)
            } else if (doType == 2) {
                doWeChatLogin()
            }
        })
        // Each wechat_login event starts mViewModel.weChatLogin(), whose result arrives through
        // mWechatLoginStatus.
        LiveEventBus.get("wechat_login", Boolean::class.java).observe(this, Observer {
            mViewModel.weChatLogin()
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_cloud_phone_login
    }

    override fun initData() {

    }

    /**
     * 功　　能: 微信登录
     */
    private fun doWeChatLogin() {
        // Asks WeChat for authorization with the snsapi_userinfo scope; the result does not come
        // back through this method.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        api.sendReq(req)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from writing to tvGetCode after the activity is
        // destroyed.
        timer?.cancel()
        timer = null
    }

    /**
     * An inner class, so its callbacks can reach tvGetCode and the outer timer field.
     */
    inner class Timer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the remainder: 45678 ms left shows "45s后重新获取".
            tvGetCode.text = "${millisUntilFinished / 1000}s后重新获取"
            tvGetCode.setTextColor(Color.parseColor("#999999"))
        }

        override fun onFinish() {
            // Clearing the outer reference leaves no finished timer behind, and the next
            // successful send creates a new one.
            timer?.cancel()
            timer = null
            tvGetCode.text = "重新获取"
            tvGetCode.setTextColor(Color.parseColor("#2079ED"))
        }
    }
}
