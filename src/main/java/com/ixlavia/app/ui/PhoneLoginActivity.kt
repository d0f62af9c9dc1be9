/*
 * Runs a phone-number login screen. The phone button and the WeChat button only go ahead once the
 * agreement checkbox is ticked; otherwise a dialog is shown and the blocked action is replayed
 * when a "do_login" event arrives. initView wires the views and event-bus listeners. startObserve
 * chains the view model's results: a finished WeChat login calls getUserInfo2, and for appType 2
 * that result may call getMyApply, whose result picks the next screen. The last 11-character
 * number is kept in SPUtils under "LoginPhone" and filled in again when the screen opens.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.text.Editable
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.PhoneLoginViewModel
import com.ixlavia.app.ui.dialog.LoginAgreeDialog
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.authStatus
import com.ixlavia.base.setLoginState
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_phone_login.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhoneLoginActivity : BaseVMActivity<PhoneLoginViewModel>() {
    /**
     * Records which button the unticked agreement blocked: 1 for the phone button, 2 for WeChat.
     * The do_login handler reads it to resume that action, and it is never reset.
     */
    private var doType = 0
    /**
     * Counts deliveries of mMyApplyStatus. A route is only chosen when it is 1 on an error-free
     * delivery.
     */
    private var requestType = 0

    /**
     * Read once when the activity is built. It decides whether the WeChat button shows and where a
     * finished login goes.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    private var isFullPhone = false
    private lateinit var api:IWXAPI
    override fun initView(savedInstanceState: Bundle?) {
        // Must be created and registered here, before doWeChatLogin can send through it.
        api = WXAPIFactory.createWXAPI(this, BaseConstants.WECHAT_APP_ID,false)
        api.registerApp(BaseConstants.WECHAT_APP_ID)
        titleBar.setListener { titleBar, action, extra ->
            if (action == 2){
                finish()
            }
        }
        // A saved number is put back and the button enabled at once, without waiting for a text
        // change.
        val phone = SPUtils.getInstance().getString("LoginPhone")
        if (phone.isNotEmpty()) {
            isFullPhone = true
            sbDone.isEnabled = isFullPhone
            etPhone.setTextEx(phone)
        }

        etPhone.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The button is enabled only at exactly 11 characters, so 10 or 12 characters
                // disable it. Each time the text reaches 11 characters, it is saved.
                isFullPhone = !(s.isNullOrEmpty() || s.length != 11)
                if (isFullPhone) {
                    SPUtils.getInstance().put("LoginPhone", etPhone.getTextEx())
                }
                sbDone.isEnabled = isFullPhone
            }
        })

        llPasswordLogin.setOnClickListener {
            ActivityUtils.startActivity(PassWordLoginActivity::class.java)
            finish()
        }

        sbDone.setOnClickListener {
            // Eleven characters is not enough on its own; RegexUtils.isMobileSimple must also
            // accept the text.
            if (!(RegexUtils.isMobileSimple(etPhone.getTextEx()))) {
                showToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            // Remembers the phone action and shows a dialog that cannot be dismissed by touch or
            // back; the do_login event continues the flow.
            if (!checkBox.isChecked) {
                doType = 1
                LoginAgreeDialog(this, 1)
                    .cancelableOnTouchOutside(false)
                    .cancelable(false)
                    .showInActivity(this)
                return@setOnClickListener
            }
            SPUtils.getInstance().put("LoginPhone", etPhone.getTextEx())
            PhoneCodeActivity.startActivity(this, etPhone.getTextEx(), 1)
        }

        tvUserClause.setOnClickListener {
            CustomWebActivity.startActivity(this, getString(R.string.url_use))
        }

        tvClause.setOnClickListener {
            CustomWebActivity.startActivity(this, getString(R.string.url_privacy))
        }

        // The bubble hint is hidden 2000 ms after setup.
        ThreadUtils.runOnUiThreadDelayed({
            bubble.visibility = View.GONE
        }, 2000)

        llWeChatLogin.setOnClickListener {
            if (!checkBox.isChecked) {
                doType = 2
                LoginAgreeDialog(this, 1)
                    .cancelableOnTouchOutside(false)
                    .cancelable(false)
                    .showInActivity(this)
                return@setOnClickListener
            }
            doWeChatLogin()

        }
        // appType 3 hides the WeChat option entirely.
        if (appType==3){
            llWeChatLogin.visibility=View.GONE
        }else{
            llWeChatLogin.visibility=View.VISIBLE
        }
        // Ticks the checkbox and replays whichever action doType holds; with doType still 0,
        // nothing else happens.
        LiveEventBus.get("do_login", Boolean::class.java).observe(this, {
            checkBox.isChecked = true
            if (doType == 1) {
                SPUtils.getInstance().put("LoginPhone", etPhone.getTextEx())
                PhoneCodeActivity.startActivity(this, etPhone.getTextEx(), 1)
            } else if (doType == 2) {
                doWeChatLogin()
            }
        })
        // This event, posted outside this activity, triggers the view model's WeChat login.
        LiveEventBus.get("wechat_login", Boolean::class.java).observe(this, {
            mViewModel.weChatLogin()
        })
    }

    private fun doWeChatLogin() {
        val req = SendAuth.Req()
        // The response to this request is not handled in this activity; it comes back through the
        // wechat_login event.
        req.scope = "snsapi_userinfo";
        api.sendReq(req)
    }

    override fun initVM(): PhoneLoginViewModel = getViewModel()
    override fun initData() {}

    override fun startObserve() {
        //微信登录
        mViewModel.mWechatLoginStatus.observe(this, {
            // A loading state shows the dialog, and any other state dismisses it.
            when {
                it.showLoading -> {
                    showProgressDialog("正在登录中");
                }
                else -> {
                    dismissProgressDialog()
                }
            }
            if (it.showEnd) {
                dismissProgressDialog()
                mViewModel.getUserInfo2()
            }
            it.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            // Error code 40002 opens BindPhoneActivity while this screen stays open.
            if (it.errorCode == 40002) {
                ActivityUtils.startActivity(BindPhoneActivity::class.java)
            }
        })
        //用户信息
        mViewModel.mInfo2Status.observe(this, {
            if(it.showEnd){
                // appType 1 posts login_logout and closes. appType 2 completes only when
                // authStatus is "1", otherwise it fetches getMyApply. appType 3 opens
                // JoinSchoolActivity. Any other value does nothing.
                when(appType) {
                    1 -> {
                        setLoginState(true)
                        showToast("登录成功")
                        LiveEventBus.get("login_logout", Boolean::class.java).post(true)
                        finish()
                    }
                    2 -> {
                        if (authStatus == "1") {
                            setLoginState(true)
                            showToast("登录成功")
                            ActivityUtils.startActivity(Main2Activity::class.java)
                            finish()
                        } else {
                            mViewModel.getMyApply()
                        }
                    }
                    3 -> {
                        setLoginState(true)
                        showToast("登录成功")
                        ActivityUtils.startActivity(JoinSchoolActivity::class.java)
                        finish()
                    }
                    else -> {
                    }
                }
            }
            it.showError?.let { it1 ->
                showToast(it1)
            }
            // Error code 40001 logs out, and 40008 posts handler_999; the apply observer below
            // does the same.
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })

        //我的申请
        mViewModel.mMyApplyStatus.observe(this, {
            val showSuccess = it.showSuccess
            // Trace: the counter starts at 0, so the first delivery routes nowhere and raises it
            // to 1. The next error-free delivery then routes.
            when (requestType) {
                1 -> if (it.showError == null) {
                    requestType = 0
                    // No success payload leads to ChooseJoinCompanyActivity; any payload leads to
                    // BindCompanyStatusActivity.
                    if (showSuccess == null) {
                        ActivityUtils.startActivity(ChooseJoinCompanyActivity::class.java)
                        finish()
                    } else {
                        ActivityUtils.startActivity(BindCompanyStatusActivity::class.java)
                        finish()
                    }
                }
            }
            // This runs after the reset above, so a routed delivery leaves the counter at 1. An
            // error then sets it back to 0.
            requestType++
            it.showError?.let {
                requestType = 0
                showToast(it)
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }

            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    override fun setLayoutId(): Int = R.layout.activity_phone_login
}
