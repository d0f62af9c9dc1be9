/*
 * Runs the password login screen, which asks for a phone number, a password and an image captcha,
 * and offers a WeChat authorization entry. A login request from passwordLogin or weChatLogin
 * reports through its own status LiveData; on success getUserInfo2 runs, and its result leads
 * either to schoolUserLogin or to getMySchool, which then opens the next screen. The three isFull
 * flags together decide whether sbDone is enabled. doType remembers which action was blocked by
 * the agreement dialog so the "do_login2" event can resume it. randomKey ties the captcha image to
 * the login request, so refreshCaptcha must run before any passwordLogin call.
 */
package com.ixlavia.app.ui

import android.annotation.SuppressLint
import android.os.Bundle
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
import com.ixlavia.app.data.vm.CloudPassWordLoginViewModel
import com.ixlavia.app.ui.dialog.LoginAgreeDialog
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.GlideApp
import com.ixlavia.base.getMobile
import com.ixlavia.base.getScanSchool
import com.ixlavia.base.getActiveId
import com.ixlavia.base.getSchoolId
import com.ixlavia.base.getTenantId
import com.ixlavia.base.getUserId
import com.ixlavia.base.removeScanSchool
import com.ixlavia.base.setLoginState
import com.ixlavia.base.setSchoolId
import com.ixlavia.base.setSchoolName
import com.ixlavia.base.setSchoolType
import com.ixlavia.base.setTemporary
import com.ixlavia.base.setTenantId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xw.repo.XEditText.OnXTextChangeListener
import kotlinx.android.synthetic.main.activity_cloud_password_login.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CloudPassWordLoginActivity : BaseVMActivity<CloudPassWordLoginViewModel>() {

    /**
     * Each flag is true while its field is non-empty; sbDone is enabled only when all three are
     * true, and that is recomputed in each field's afterTextChanged.
     */
    private var isFullPhone = false
    private var isFullPassWord = false
    private var isFullCaptcha = false
    /**
     * 0 means no pending action, 1 means password login and 2 means WeChat login. It is set just
     * before the agreement dialog opens and is read by the "do_login2" observer; with 0 that
     * observer only ticks the checkbox.
     */
    private var doType = 0
    /**
     * Holds the school chosen from the getMySchool result and is read with !! right after being
     * assigned.
     */
    private var mSchoolBean: SchoolBean? = null

    private lateinit var api: IWXAPI
    /**
     * Assigned only by refreshCaptcha. Reading it before the first refresh would throw, which is
     * why initView refreshes the captcha before any click can reach passwordLogin.
     */
    private lateinit var randomKey: String

    override fun initVM() = getViewModel<CloudPassWordLoginViewModel>()

    override fun startObserve() {
        // A successful WeChat login continues the same way as password login, by loading the user
        // info through getUserInfo2.
        mViewModel.mWechatLoginStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                //获取用户信息
                mViewModel.getUserInfo2()
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
            //绑定前去绑定手机号码
            if (it.errorCode == 40002) {
                ActivityUtils.startActivity(CloudBindPhoneActivity::class.java)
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
                //获取用户信息
                mViewModel.getUserInfo2()
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)

                // After a failed attempt the captcha gets a new key and image, so the next attempt
                // is not sent with the old key.
                refreshCaptcha()
            }
        })

        // The user-info result finishes login: it tracks a login event, then branches on the
        // scan-school flag to pick the next request.
        mViewModel.mInfo2Status.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()

                //登录埋点
                val map = HashMap<String, Any>().apply {
                    put("event_type", "click")  //事件类型
                    put("event_biz_page_name", "Android")  //页面名称
                    put("event_name", "ZSUserLogin")  //点击事件名称
                    put("label_type", "label_LoginState")  //标签类型
                    put("label_param", "label_Login")  //登录状态
                    put("user_id", com.ixlavia.base.getUserId())  //用户ID
                    put("mobile", getMobile())  //用户手机号
                    put("source_tenant_id", getTenantId())  //来源租户ID
                    put("recruit_source_type", "s_app")  //招生来源租户类型
                    put("source_tenant_type", "")  //来源租户类型
                    put("source_type", "s_app")  //招生来源类型
                }

                AnalysysAgent.track(this, "ZSrecruitAnalysys", map)

                // When the scan-school flag is set, login state is stored at once and the active
                // id, school id and user id are sent with the fixed source "POSTER". Otherwise the
                // school list decides the next screen.
                if (getScanSchool()) {
                    setLoginState(true)
                    val body = SchoolUserLoginBody(getActiveId(), "POSTER", getSchoolId(), com.ixlavia.base.getUserId())
                    mViewModel.schoolUserLogin(body)
                } else {
                    mViewModel.getMySchool()
                }
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)

                refreshCaptcha()
            }
            // These error codes are handled in addition to the toast above: 40001 logs out and
            // 40008 posts true on the "handler_999" bus channel.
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
            it.showSuccess?.let { list ->
                dismissProgressDialog()
                // An empty school list counts as a successful login but routes to
                // CloudInviteCodeActivity instead of CeCollegeActivity.
                if (list.isEmpty()) {
                    setLoginState(true)
                    showToast("登录成功")
                    ActivityUtils.startActivity(CloudInviteCodeActivity::class.java)
                    finish()
                } else {
                    // The loop does not break, so the last entry with isDefault == 1 wins. For
                    // [A(0), B(1), C(1)] C is chosen, and with no default at all the first entry,
                    // A, is used.
                    for (tmp in list) {
                        if (tmp.isDefault == 1) {
                            mSchoolBean = tmp
                        }
                    }
                    if (mSchoolBean == null) {
                        mSchoolBean = list[0]
                    }
                    setTenantId(mSchoolBean!!.tenantId)
                    // The school id is stored from the same tenantId field as the tenant id.
                    setSchoolId(mSchoolBean!!.tenantId)
                    setSchoolName(mSchoolBean!!.universityName)
                    setSchoolType(mSchoolBean!!.tenantChildType)
                    setTemporary(false)
                    setLoginState(true)
                    showToast("登录成功")
                    CeCollegeActivity.startActivity(this, null)
                    finish()
                }
            }
            // A failure to load schools still marks the user as logged in and takes the same
            // invite-code route as an empty list.
            it.showError?.let {
                dismissProgressDialog()
                setLoginState(true)
                showToast("登录成功")
                ActivityUtils.startActivity(CloudInviteCodeActivity::class.java)
                finish()
            }
        })

        mViewModel.mSchoolUserLoginStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            // Success and failure are handled the same way: the scan-school flag is cleared and
            // CeCollegeActivity opens.
            if (it.showEnd) {
                dismissProgressDialog()
                removeScanSchool()
                CeCollegeActivity.startActivity(this, null)
                finish()
            }
            it.showError?.let {
                dismissProgressDialog()
                removeScanSchool()
                CeCollegeActivity.startActivity(this, null)
                finish()
            }
        })

        mViewModel.mCheckStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let {
                dismissProgressDialog()
                // Any success value other than 1 is reported as an unregistered phone number.
                if (it != 1) {
                    showToast("该手机号尚未注册")
                }
            }
            it.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
        })
    }

    override fun setLayoutId() = R.layout.activity_cloud_password_login

    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {
        // The API is registered with the app id here so that doWeChatLogin can send requests
        // later.
        api = WXAPIFactory.createWXAPI(this, BaseConstants.WECHAT_APP_ID, false)
        api.registerApp(BaseConstants.WECHAT_APP_ID)

        titleBar.setListener { view, action, extra ->
            if (action == 4) {
                finish()
            }
        }

        //初始化设置手机号码
        val account = SPUtils.getInstance().getString("LoginPhone")
        // SPUtils returns an empty string when "LoginPhone" was never saved. The flag is set by
        // hand because the change listener is attached only after this prefill, so setTextEx does
        // not trigger it.
        if (account.isNotEmpty()) {
            isFullPhone = true
            etPhone.setTextEx(account)
        }

        etPhone.setOnXTextChangeListener(object : OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The phone number is saved on every non-empty edit, so a partly typed number is
                // kept too and prefilled next time.
                isFullPhone = !(s == null || s.isEmpty())
                if (isFullPhone) {
                    SPUtils.getInstance().put("LoginPhone", etPhone.textEx)
                }
                sbDone.isEnabled = isFullPhone && isFullPassWord && isFullCaptcha
            }
        })

        etPassWord.setOnXTextChangeListener(object : OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                isFullPassWord = !(s == null || s.isEmpty())
                sbDone.isEnabled = isFullPhone && isFullPassWord && isFullCaptcha
            }
        })

        sbDone.setOnClickListener {
            val phone = etPhone.textEx
            // The format is checked on click, not while typing, so sbDone can be enabled for a
            // malformed number.
            if (!RegexUtils.isMobileSimple(phone)) {
                showToast("请输入正确的手机号")
                return@setOnClickListener
            }

            // Without the agreement ticked, the dialog opens and doType = 1 lets the "do_login2"
            // event resume this password login.
            if (!checkBox.isChecked) {
                doType = 1
                LoginAgreeDialog(this, 2)
                    .cancelableOnTouchOutside(false)
                    .cancelable(false)
                    .showInActivity(this)
                return@setOnClickListener
            }

            //登录
            mViewModel.passwordLogin(etPhone.textEx, etPassWord.textEx, etCaptcha.textEx, randomKey)
        }

        llCodeLogin.setOnClickListener {
            ActivityUtils.startActivity(CloudPhoneLoginActivity::class.java)
            finish()
        }

        tvRegister.setOnClickListener {
        }

        tvForget.setOnClickListener {
            ActivityUtils.startActivity(CloudForgetPassWordActivity::class.java)
        }

        tvUserClause.setOnClickListener {
            CustomWebActivity.startActivity(this, getString(R.string.url_use))
        }

        tvClause.setOnClickListener {
            CustomWebActivity.startActivity(this, getString(R.string.url_privacy))
        }

        //手机验证码登录
        llPhoneCodeLogin.setOnClickListener {
            ActivityUtils.startActivity(CloudPhoneLoginActivity::class.java)
            finish()
        }

        //微信登录
        llWeChatLogin.setOnClickListener {
            // Same gating as password login; doType = 2 makes the agreement event resume WeChat
            // login instead.
            if (!checkBox.isChecked) {
                doType = 2
                LoginAgreeDialog(this, 2)
                    .cancelableOnTouchOutside(false)
                    .cancelable(false)
                    .showInActivity(this)
            } else {
                doWeChatLogin()
            }
        }

        // The bubble view hides itself 2000 ms after the screen starts.
        ThreadUtils.runOnUiThreadDelayed({
            bubble.visibility = View.GONE
        }, 2000)

        // This first refresh gives randomKey its value before any login can read it; tapping the
        // image requests a new key and image.
        refreshCaptcha()
        ivCaptcha.setOnClickListener {
            refreshCaptcha()
        }

        etCaptcha.setOnXTextChangeListener(object : OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                isFullCaptcha = !(s == null || s.isEmpty())
                sbDone.isEnabled = isFullPhone && isFullPassWord && isFullCaptcha
            }
        })

        //同意协议后继续登录
        LiveEventBus.get("do_login2", Boolean::class.java).observe(this, Observer {
            // Agreeing in the dialog ticks the checkbox for later clicks and then repeats the
            // action recorded in doType.
            checkBox.isChecked = true
            when (doType) {
                1 -> {
                    //登录
                    mViewModel.passwordLogin(etPhone.textEx, etPassWord.textEx, etCaptcha.textEx, randomKey)
                }
                2 -> {
                    //微信登录
                    doWeChatLogin()
                }
            }
        })

        //微信登录
        LiveEventBus.get("wechat_login", Boolean::class.java).observe(this, Observer {
            // Each true or false post on "wechat_login" starts the view model's WeChat login and
            // feeds mWechatLoginStatus.
            mViewModel.weChatLogin()
        })
    }

    private fun doWeChatLogin() {
        val req = SendAuth.Req()
        // Sends an authorization request with the snsapi_userinfo scope through the API registered
        // in initView.
        req.scope = "snsapi_userinfo"
        api.sendReq(req)
    }

    private fun refreshCaptcha() {
        // A new key replaces the old one before the image loads, and passwordLogin sends the
        // current key, so the typed text is paired with the image shown last. The default image is
        // used both on load failure and when the model is null.
        randomKey = randomStr()
        GlideApp.with(this)
                .load("https://saas.captcha-host.example/api/oauth/anyTenant/createImgType?key=${randomKey}&captchaLen=4&captchaType=SPEC")
                .fallback(R.mipmap.app_default_image)
                .error(R.mipmap.app_default_image)
                .into(ivCaptcha)
    }

    override fun initData() {

    }

    /**
     * Builds a key from a 35-character pool (digits 1 to 9 and the 26 lowercase letters, with no
     * 0) with repeats allowed. Its length is picked from 10 to 30 inclusive, so a roll of 12 gives
     * a 12-character key.
     */
    private fun randomStr(): String {
        val pool = "123456789zxcvbnmasdfghjklqwertyuiop"
        val source = ArrayList<Char>()
        // The characters are copied into a list so that Collection.random can pick one of them on
        // each pass.
        for (i in pool.indices) {
            source.add(pool[i])
        }

        val builder = StringBuilder()
        val randomNum = (10..30).random()
        repeat(randomNum) {
            builder.append(source.random())
        }
        return builder.toString()
    }
}
