/*
 * Sends an SMS verification code to the phone passed in the extras and collects it through a
 * custom keypad feeding a password-style input. The "Type" extra chooses the flow. Type 1 logs in
 * with the code when the done button is tapped, type 2 passes the code to CompanyPassWordActivity,
 * and types 3 and 4 check it on the server before opening ResetPassWordActivity. A successful
 * login fetches user info, which, depending on the APP manifest value, may chain to getMyApply or
 * getMySchool before routing on and closing both this screen and PhoneLoginActivity. A countdown
 * that starts after each successful send holds back re-requests for 60 seconds.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.PhoneCodeViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.PasswordInputView
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getAuthStatus
import com.ixlavia.base.getNeedSetPassWord
import com.ixlavia.base.setLoginState
import com.ixlavia.base.setSchoolId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_phone_code.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhoneCodeActivity : BaseVMActivity<PhoneCodeViewModel>() {

    /**
     * Running countdown; it is replaced on each successful send and cleared by onFinish and
     * onDestroy.
     */
    private var timer: Timer? = null
    /**
     * Last complete code from the input, cleared whenever the input changes. The done button and
     * the type 3/4 routing in mCheckStatus read it.
     */
    private var inputText: String? = null
    /**
     * Picks the post-login route in mInfo2Status; only the values 1, 2 and 3 are handled.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    /**
     * Lazy so the intent is read only once the activity is running; it is 0 when the extra is
     * missing, in which case no SMS is sent and a finished input does nothing.
     */
    private val mType: Int? by lazy { intent.extras?.getInt("Type", 0) }
    private val mPhone: String? by lazy { intent.extras?.getString("Phone") }
    /**
     * Key data from keyboardView, indexed by grid position; each map's "name" entry is the text a
     * key appends.
     */
    private var valueList: ArrayList<Map<String, String>>? = null
    /**
     * Counter used by the mMyApplyStatus observer to decide which emission routes the user.
     */
    private var requestType = 0

    companion object {
        /**
         * The extras written here are the ones mType and mPhone read back.
         */
        fun startActivity(context: Context, phone: String, type: Int) {
            ActivityUtils.startActivity(Intent(context, PhoneCodeActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putInt("Type", type)
                    putString("Phone", phone)
                })
            })
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_code
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only action value 2 closes the screen; every other action is ignored.
        titleBar.setListener { _, action, _ ->
            if (action == 2) {
                finish()
            }
        }

        tvPhone.text = "(+86)${mPhone}"

        valueList = keyboardView.getValueList()
        // Positions 0–8 and 10 append that key's name, position 9 does nothing, and position 11
        // deletes the last character.
        keyboardView.getGridView().setOnItemClickListener { _, _, position, _ ->
            if (position < 11 && position != 9) { //点击0~9按钮
                var strPassword = passwordInput.text.toString() //获取当前已经输入的密码
                strPassword = strPassword + valueList?.get(position)?.get("name")
                passwordInput.setText(strPassword)
            } else {
                //点击清除按钮
                if (position == 11) {
                    val strPassword = passwordInput.text.toString()
                    if (strPassword.isNotEmpty()) {
                        // Deleting from an empty input leaves it unchanged.
                        passwordInput.setText(strPassword.substring(0, strPassword.length - 1))
                    }
                }
            }
        }

        passwordInput.setInputListener(object : PasswordInputView.InputListener {
            override fun onInputCompleted(strPassword: String) {
                when (mType) {
                    1 -> {
                        inputText = strPassword
                        sbDone.isEnabled = true
                    }
                    2 -> {
                        // Type 2 hands the code on without a server check here.
                        CompanyPassWordActivity.startActivity(this@PhoneCodeActivity, mPhone!!, strPassword)
                    }
                    3 -> {
                        inputText = strPassword
                        // Types 3 and 4 check the code first; mCheckStatus then opens the reset
                        // screen with "1" or "2" respectively.
                        mViewModel.checkPhoneCode(strPassword, mPhone!!)
                    }
                    4 -> {
                        inputText = strPassword
                        mViewModel.checkPhoneCode(strPassword, mPhone!!)
                    }
                }
            }

            override fun onInputChange() {
                inputText = null
                sbDone.isEnabled = false
            }
        })

        passwordInput.setOnClickListener {
            keyboardView.visibility = View.VISIBLE
        }
        passwordInput.setOnLongClickListener {
            // A long press shows a one-item popup, and picking the item replaces the whole input
            // with the clipboard text.
            XPopup.fixLongClick(it)
            XPopup.Builder(this).apply {
                hasShadowBg(false)
                isLightStatusBar(true)
                isCenterHorizontal(true)
            }.atView(passwordInput)
                .asAttachList(arrayOf<String>("粘贴"), null) { position, _ ->
                    if (position == 0) {
                        passwordInput.setText(ClipboardUtils.getText())
                    }
                }.show()
            true
        }

        tvReacquire.setOnClickListener {
            // During the countdown onTick appends the remaining seconds to the label, so the text
            // no longer matches and taps are ignored until onFinish or a send error restores it.
            if (tvReacquire.text.toString() == "重新获取") {
                getSmsCode()
            }
        }

        // Only type 1 waits for an explicit submit, so the button is shown only for that type.
        if (mType != 1) {
            sbDone.visibility = View.GONE
        } else {
            sbDone.visibility = View.VISIBLE
        }

        sbDone.setOnClickListener {
            val code = inputText
            // Nothing is sent until a complete code is held.
            if (!code.isNullOrEmpty()) {
                mViewModel.smsLogin(mPhone!!, code)
            }
        }
    }

    override fun initData() {
        // The first code is requested automatically when the screen opens.
        getSmsCode()
    }

    override fun initVM(): PhoneCodeViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.mCheckStatus.observe(this) { status ->
            if (status.showLoading) {
                showProgressDialog("正在验证")
            } else {
                dismissProgressDialog()
            }
            // On success, types 3 and 4 open ResetPassWordActivity with the held code; other types
            // do nothing here.
            if (status.showEnd) {
                dismissProgressDialog()
                when (mType) {
                    3 -> {
                        ResetPassWordActivity.startActivity(this, mPhone!!, inputText!!, "1")
                    }
                    4 -> {
                        ResetPassWordActivity.startActivity(this, mPhone!!, inputText!!, "2")
                    }
                }
            }
            status.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            // Error code 40002 adds a fixed toast, so two toasts can appear when showError is also
            // set.
            if (status.errorCode == 40002) {
                showToast("验证码不正确")
            }
        }

        mViewModel.mSendStatus.observe(this) { status ->
            if (status.showLoading) {
                showProgressDialog("正在发送")
            } else {
                dismissProgressDialog()
            }
            if (status.showEnd) {
                dismissProgressDialog()
                showToast("发送成功，请注意查收")
                // 60,000 ms in total with a tick every 1,000 ms, so the label counts down in whole
                // seconds.
                timer = Timer(60 * 1000, 1000)
                timer!!.start()
            }
            status.showError?.let {
                dismissProgressDialog()
                showToast(it)
                // After a failed send the label goes back to its idle text, which allows an
                // immediate retry.
                tvReacquire.text = "重新获取"
                tvReacquire.setTextColor(Color.parseColor("#FF5F60"))
            }
        }

        mViewModel.mLoginStatus.observe(this) { status ->
            if (status.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            if (status.showEnd) {
                dismissProgressDialog()
                // A successful login does not close the screen yet; it loads user info and
                // mInfo2Status continues the routing.
                mViewModel.getUserInfo2()
            }
            status.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            if (status.errorCode == 40002) {
                showToast("验证码不正确")
            }
        }

        mViewModel.mMyApplyStatus.observe(this) { status ->
            val result = status.showSuccess

            // With the counter at 0, an emission only raises it to 1; the next error-free emission
            // sees 1, routes, resets to 0 and is raised to 1 again. For example, emissions A then
            // B: A makes it 1, then B routes.
            if (requestType == 1 && status.showError == null) {
                requestType = 0
                // A null result opens ChooseJoinCompanyActivity and any non-null result opens
                // BindCompanyStatusActivity; both paths close PhoneLoginActivity and this screen.
                if (result == null) {
                    ActivityUtils.startActivity(ChooseJoinCompanyActivity::class.java)
                    ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                    finish()
                } else {
                    ActivityUtils.startActivity(BindCompanyStatusActivity::class.java)
                    ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                    finish()
                }
            }
            requestType++

            status.showError?.let {
                // An error sets the counter to 0 after the increment, so the next emission is
                // skipped again.
                requestType = 0
                showToast(it)
            }
            // 40001 logs out and 40008 posts true on the "handler_999" channel; the same pair is
            // handled in mInfo2Status.
            if (status.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (status.errorCode == 40008) {
                LiveEventBus.get("handler_999",
                    Boolean::class.java).post(true)
            }
        }

        mViewModel.mMySchoolStatus.observe(this) { status ->
            val result = status.showSuccess
            if (result != null) {
                // An empty list leads to JoinSchoolActivity. Otherwise only the first entry is
                // used, and its tenantId must be non-null or the !! throws.
                if (result.isEmpty()) {
                    setLoginState(true)
                    showToast("登录成功")
                    ActivityUtils.startActivity(JoinSchoolActivity::class.java)
                    ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                    finish()
                } else {
                    val mySchoolInfo = result[0]
                    val tenantId = mySchoolInfo.tenantId
                    setSchoolId(tenantId!!)
                    setLoginState(true)
                    showToast("登录成功")
                    CeCollegeActivity.startActivity(this, null)
                    ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                    finish()
                }
            }
            // An error still marks the user as logged in and goes to JoinSchoolActivity.
            if (status.showError != null) {
                setLoginState(true)
                showToast("登录成功")
                ActivityUtils.startActivity(JoinSchoolActivity::class.java)
                ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                finish()
            }
        }

        mViewModel.mInfo2Status.observe(this) { status ->
            if (status.showEnd) {
                // App 1 marks the user logged in right away. App 2 does so only when the auth
                // status is "1" and otherwise defers to getMyApply. App 3 defers to getMySchool.
                // Any other value leaves the user on this screen.
                when (appType) {
                    1 -> {
                        setLoginState(true)
                        showToast("登录成功")
                        // A value of 0 opens SetPassWordActivity; any other value posts true on
                        // "login_logout" instead.
                        if (getNeedSetPassWord() == 0) {
                            ActivityUtils.startActivity(SetPassWordActivity::class.java)
                            ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                            finish()
                        } else {
                            LiveEventBus.get("login_logout", Boolean::class.java).post(true)
                            ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                            finish()
                        }
                    }
                    2 -> {
                        val authStatus = getAuthStatus()
                        if (authStatus == "1") {
                            setLoginState(true)
                            showToast("登录成功")
                            ActivityUtils.startActivity(Main2Activity::class.java)
                            ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                            finish()
                        } else {
                            mViewModel.getMyApply()
                        }
                    }
                    3 -> mViewModel.getMySchool()
                }
            }
            status.showError?.let {
                showToast(it)
            }
            if (status.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (status.errorCode == 40008) {
                LiveEventBus.get("handler_999",
                    Boolean::class.java).post(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops later ticks from updating views of a destroyed screen.
        timer?.cancel()
        timer = null
    }

    /**
     * Inner so its callbacks can update tvReacquire and clear the outer timer field.
     */
    inner class Timer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(l: Long) {
            // l is the remaining milliseconds and is cut to whole seconds, so 45,300 shows as 45s.
            tvReacquire.text = "重新获取" + "(" + l / 1000 + "s" + ")"
            tvReacquire.setTextColor(Color.parseColor("#999999"))
        }

        override fun onFinish() {
            // Clears the reference and restores the idle label and color, which makes tvReacquire
            // tappable again.
            timer?.cancel()
            timer = null
            tvReacquire.text = "重新获取"
            tvReacquire.setTextColor(Color.parseColor("#FF5F60"))
        }
    }

    private fun getSmsCode() {
        val phone = mPhone
        // Without a phone number no request is made.
        if (phone.isNullOrEmpty()) return
        when (mType) {
            1 -> {
                mViewModel.sendSms(phone, "MOBILE_LOGIN_REGISTER")
            }
            2 -> {
                mViewModel.sendSms(phone, "REGISTER_SMS")
            }
            // Types 3 and 4 send the same template; any other type sends nothing.
            3 -> {
                mViewModel.sendSms(phone, "FORGET_PASSWORD")
            }
            4 -> {
                mViewModel.sendSms(phone, "FORGET_PASSWORD")
            }
        }
    }
}
