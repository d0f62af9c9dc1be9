/*
 * Runs a phone-and-password sign-in screen, with WeChat authorization as a second route. Submit is
 * enabled only while both fields hold text, and the last phone number typed is stored under
 * "LoginPhone" so it can be prefilled next time. If the agreement box is unchecked, a dialog is
 * shown instead, and the pending action is replayed when a "do_login2" event arrives. Each request
 * goes through the view model, and its LiveData results come back to the observers registered in
 * startObserve. A finished login fetches user info, and that result then branches on the manifest
 * "APP" value to choose the next screen.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.vm.PassWordLoginViewModel
import com.ixlavia.app.ui.dialog.LoginAgreeDialog
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseMmkvExtKt
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_password_login.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Observers call each other's follow-up requests, so a login ends in getUserInfo2 and then,
 * depending on appType, getMyApply or getMySchool before the activity finishes.
 */
class PassWordLoginActivity : BaseVMActivity<PassWordLoginViewModel>() {

    /**
     * These two flags mirror whether each field is non-empty, and only their conjunction enables
     * sbDone.
     */
    private var isFullPhone = false
    private var isFullPassWord = false

    /**
     * Read once from the manifest placeholder "APP"; only the values 1, 2 and 3 lead anywhere in
     * the mInfo2Status observer, and any other value leaves the screen open after user info
     * arrives.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    /**
     * Records which action was waiting for agreement; sbDone sets it to 1 so the "do_login2"
     * observer can replay the password login.
     */
    private var doType = 0

    /**
     * Counts mMyApplyStatus emissions since the last reset, and navigation happens only on an
     * error-free emission that arrives while it is 1.
     */
    private var requestType = 0

    /**
     * Must be created in initView before doWeChatLogin can send a request.
     */
    private lateinit var api: IWXAPI

    override fun setLayoutId(): Int = R.layout.activity_password_login

    override fun initVM(): PassWordLoginViewModel = getViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        api = WXAPIFactory.createWXAPI(this, BaseConstants.WECHAT_APP_ID, false)
        api.registerApp(BaseConstants.WECHAT_APP_ID)

        titleBar.setListener { _, action, _ ->
            when (action) {
                // left button of the title bar
                2 -> finish()
                else -> return@setListener
            }
        }
        // 默认填充上次登录手机号码
        val lastPhone = SPUtils.getInstance().getString("LoginPhone")
        // An empty saved value means there is no previous phone, so the flag stays false.
        if (lastPhone.isNotEmpty()) {
            isFullPhone = true
            etPhone.textEx = lastPhone
        }
        etPhone.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                isFullPhone = s?.isNotEmpty() == true
                // The phone is saved on every non-empty edit, not only on a successful login.
                if (isFullPhone) SPUtils.getInstance().put("LoginPhone", etPhone.textEx)
                // Recomputed on each edit, so clearing either field disables the button again.
                sbDone.isEnabled = isFullPhone && isFullPassWord
            }
        })
        etPassWord.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                isFullPassWord = s?.isNotEmpty() == true
                sbDone.isEnabled = isFullPhone && isFullPassWord
            }

        })
        sbDone.setOnClickListener {
            // Format is checked first, so an invalid number is rejected before the agreement
            // dialog can appear.
            if (!RegexUtils.isMobileSimple(etPhone.textEx)) {
                showToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            // Login waits for consent; confirming in the dialog is expected to post "do_login2",
            // which ticks the box and resumes at doType.
            if (!checkBox.isChecked) {
                doType = 1
                LoginAgreeDialog(this, 2).cancelableOnTouchOutside(false).cancelable(false)
                    .showInActivity(this)
            } else {
                SPUtils.getInstance().put("LoginPhone", etPhone.textEx)
                mViewModel.passwordLogin(etPhone.textEx, etPassWord.textEx)
            }

        }
        // Switching to code login finishes this screen, whereas tvRegister leaves it on the back
        // stack.
        llCodeLogin.setOnClickListener {
            ActivityUtils.startActivity(PhoneLoginActivity::class.java)
            finish()
        }
        tvRegister.setOnClickListener {
            ActivityUtils.startActivity(CompanyLoginActivity::class.java)
        }
        tvForget.setOnClickListener {
            // Both checks must pass before the server lookup; the result comes back through
            // mCheckStatus.
            if (etPhone.textEx.isEmpty()) {
                showToast("请输入手机号码")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(etPhone.textEx)) {
                showToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            mViewModel.checkMobile(etPhone.textEx)
        }

        tvUserClause.setOnClickListener {
            CustomWebActivity.startActivity(this, getString(R.string.url_use))
        }
        tvClause.setOnClickListener {
            CustomWebActivity.startActivity(this, getString(R.string.url_privacy))
        }

        // The bubble hint hides itself 2000 ms after the view is set up.
        ThreadUtils.runOnUiThreadDelayed({
            this.bubble.visibility = View.GONE
        }, 2000)
        // Ticks the box first, so later submits skip the dialog, then resumes the action recorded
        // in doType.
        LiveEventBus.get("do_login2", Boolean::class.java).observe(this) {
            checkBox.isChecked = true
            when (doType) {
                1 -> {
                    SPUtils.getInstance().put("LoginPhone", etPhone.textEx)
                    mViewModel.passwordLogin(etPhone.textEx, etPassWord.textEx)
                }
                2 -> {
                    doWeChatLogin()
                }
            }
        }
        //微信登录跳转
        LiveEventBus.get("wechat_login", Boolean::class.java).observe(this) {
            mViewModel.weChatLogin()
        }
    }

    override fun initData() {
    }

    /**
     * The authorization result is handled outside this activity; a "wechat_login" event then
     * triggers mViewModel.weChatLogin.
     */
    private fun doWeChatLogin() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        api.sendReq(req)
    }

    /**
     * Every status object is read the same way: showLoading drives the progress dialog, showEnd
     * marks completion, showError carries a message, and errorCode selects special handling.
     */
    override fun startObserve() {
        mViewModel.mWechatLoginStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            // A successful WeChat login continues like a password login, through getUserInfo2 into
            // mInfo2Status.
            if (it.showEnd) {
                dismissProgressDialog()
                mViewModel.getUserInfo2()
            }
            it.showError?.let { err ->
                dismissProgressDialog()
                showToast(err)
            }
            // Code 40002 opens BindPhoneActivity but keeps this screen, so the user can come back
            // to it.
            when (it.errorCode) {
                40002 -> {
                    ActivityUtils.startActivity(BindPhoneActivity::class.java)

                }
                else -> {
                }
            }
        })
        mViewModel.mLoginStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                mViewModel.getUserInfo2()
            }
            it.showError?.let { err ->
                dismissProgressDialog()
                showToast(err)
            }
        })
        mViewModel.mMyApplyStatus.observe(this, Observer {
            val bean = it.showSuccess
            // Trace from zero: the first emission only raises the counter to 1; the next
            // error-free one navigates, resets it to 0, then the increment sets it to 1 again. An
            // error resets it to 0.
            if (requestType == 1 && it.showError == null) {
                requestType = 0
                // A null application result leads to ChooseJoinCompanyActivity, and any result
                // leads to BindCompanyStatusActivity.
                if (bean == null) {
                    ActivityUtils.startActivity(ChooseJoinCompanyActivity::class.java)
                    finish()
                } else {
                    ActivityUtils.startActivity(BindCompanyStatusActivity::class.java)
                    finish()
                }
            }
            requestType += 1
            it.showError?.let { err ->
                requestType = 0
                showToast(err)
            }
            when (it.errorCode) {
                40001 -> LogoutUtils.logOut()
                40008 -> LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                else -> {
                }
            }
        })
        mViewModel.mInfo2Status.observe(this, Observer {
            if (it.showEnd) {
                // When appType is 1, the login completes at once; 2 needs auth status "1" before
                // Main2Activity opens, otherwise it checks the application; 3 looks up the user's
                // school.
                when (appType) {
                    1 -> {
                        BaseMmkvExtKt.setLoginState(true)
                        showToast("登录成功")
                        LiveEventBus.get("login_logout", Boolean::class.java).post(true)
                        finish()
                    }
                    2 -> {
                        // The auth status is compared as a string, so only the exact text "1"
                        // counts as authorized.
                        if (BaseMmkvExtKt.getAuthStatus() == "1") {
                            BaseMmkvExtKt.setLoginState(true)
                            showToast("登录成功")
                            ActivityUtils.startActivity(Main2Activity::class.java)
                            finish()
                        } else {
                            mViewModel.getMyApply()
                        }
                    }
                    3 -> {
                        mViewModel.getMySchool()
                    }
                }
            }
            it.showError?.let { err -> showToast(err) }
            when (it.errorCode) {
                40001 -> LogoutUtils.logOut()
                40008 -> LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                else -> {
                }
            }
        })
        // A list that cannot be cast leaves list null, and only the showError branch can then move
        // on.
        mViewModel.mMySchoolStatus.observe(this, Observer {
            val list = it.showSuccess as? MutableList<SchoolBean>
            if (list != null) {
                if (list.isEmpty()) {
                    BaseMmkvExtKt.setLoginState(true)
                    showToast("登录成功")
                    ActivityUtils.startActivity(JoinSchoolActivity::class.java)
                    finish()
                } else {
                    // The first school's tenantId becomes the stored school id; a null tenantId
                    // throws here.
                    val tenantId = list[0].tenantId!!
                    BaseMmkvExtKt.setSchoolId(tenantId)
                    BaseMmkvExtKt.setLoginState(true)
                    showToast("登录成功")
                    CeCollegeActivity.startActivity(this, null)
                    finish()
                }
            }
            // A failed school lookup still marks the user logged in and sends them to
            // JoinSchoolActivity, like an empty list does.
            if (it.showError != null) {
                BaseMmkvExtKt.setLoginState(true)
                showToast("登录成功")
                ActivityUtils.startActivity(JoinSchoolActivity::class.java)
                finish()
            }
        })
        mViewModel.mCheckStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let { result ->
                dismissProgressDialog()
                // A result of 1 opens the code screen for this number with mode 3; any other value
                // is reported as unregistered.
                if (result == 1) {
                    PhoneCodeActivity.startActivity(this, etPhone.textEx, 3)
                } else {
                    showToast("该手机号尚未注册")
                }
            }
            it.showError?.let { err ->
                dismissProgressDialog()
                showToast(err)
            }
        })

    }
}
