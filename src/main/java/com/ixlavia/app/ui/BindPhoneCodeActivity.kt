/*
 * Verifies an SMS code for a phone number, logs in with it, binds WeChat, and then sends the user
 * to the right next screen. initData sends the first SMS. A custom keyboard grid or a clipboard
 * paste fills passwordInput. A completed code enables sbBind, which calls smsLogin. Each step's
 * observer then starts the next one: login leads to bindWeChat, which leads to getUserInfo2, and
 * for appType 2 without auth it leads to getMyApply. The send observer and the countdown Timer
 * both write to tvReacquire, and its exact text decides whether a resend is allowed.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.BindPhoneCodeViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.PasswordInputView
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getAuthStatus
import com.ixlavia.base.getNeedSetPassWord
import com.ixlavia.base.setLoginState
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_bind_phone_code.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class BindPhoneCodeActivity : BaseVMActivity<BindPhoneCodeViewModel>() {
    /**
     * Read lazily from the "Phone" extra that startActivity sets. If the screen is launched
     * without it, the value is null and the `!!` in getSmsCode and the sbBind click throw.
     */
    private val mPhone by lazy { intent.extras?.getString("Phone") }
    /**
     * Only the values 1 and 2 are handled in the mInfo2Status observer. With any other value, a
     * successful user-info load does nothing.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")
    /**
     * Holds the full code only between onInputCompleted and the next onInputChange, so a code that
     * has since been edited is never submitted.
     */
    private var inputText: String? = null
    private var timer: Timer? = null
    private var valueList: ArrayList<Map<String, String>>? = null
    /**
     * Counts mMyApplyStatus emissions. Routing runs only when it is already 1 on arrival, and any
     * error resets it to 0.
     */
    private var requestType: Int = 0

    override fun initVM(): BindPhoneCodeViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.activity_bind_phone_code

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            if (action == 2) {
                finish()
            }
        }
        tvPhone.text = "(+86)" + mPhone
        // Kept so the grid listener can map a clicked position to its "name" label.
        valueList = keyboardView.getValueList()
        // Positions 0–8 and 10 append their label, position 9 is ignored, and 11 acts as
        // backspace. For example, tapping position 10 appends valueList[10]["name"].
        keyboardView.getGridView().setOnItemClickListener { _, _, position, _ ->
            //点击0~9按钮
            if (position < 11 && position != 9) {
                var number = passwordInput.text.toString()
                number += this.valueList?.get(position)?.get("name")
                passwordInput.setText(number)
            } else if (position == 11) {
                //点击退格键
                var number = passwordInput.text.toString()
                if (number.isNotEmpty()) {
                    // Drops the last character, so "1234" becomes "123". An empty input is left
                    // untouched.
                    number = number.substring(0, number.length - 1)
                    passwordInput.setText(number)
                }
            }
        }
        // Completion stores the code and enables sbBind. Any change clears both, keeping the
        // button and inputText in step.
        passwordInput.setInputListener(object : PasswordInputView.InputListener {
            override fun onInputCompleted(text: String?) {
                this@BindPhoneCodeActivity.inputText = text
                sbBind.isEnabled = true
            }

            override fun onInputChange() {
                this@BindPhoneCodeActivity.inputText = null
                sbBind.isEnabled = false
            }
        })
        //点击item 弹出键盘
        passwordInput.setOnClickListener { keyboardView.visibility = View.VISIBLE }
        // Shows a one-entry attach list next to the input. Choosing it replaces the whole input
        // with the clipboard text instead of appending to it.
        passwordInput.setOnLongClickListener {
            XPopup.fixLongClick(it)
            XPopup.Builder(this)
                .hasShadowBg(false)
                .isLightStatusBar(true)
                .isCenterHorizontal(true)
                .atView(passwordInput)
                .asAttachList(
                    arrayOf("粘贴"), null
                ) { position, _ ->
                    if (position == 0) {
                        passwordInput.setText(ClipboardUtils.getText())
                    }
                }.show()
            // Returning true consumes the long press, so the click listener does not also open the
            // keyboard.
            return@setOnLongClickListener true
        }
        tvReacquire.setOnClickListener {
            // During the countdown the label carries a "(Ns)" suffix, so it matches only after
            // onFinish or a send error, and taps are ignored until then.
            if (tvReacquire.text.toString() == "重新获取") {
                getSmsCode()
            }
        }
        sbBind.setOnClickListener {
            // The null or empty guard makes the `!!` on inputText safe to evaluate here.
            if (!inputText.isNullOrEmpty()) mViewModel.smsLogin(mPhone!!, inputText!!)
        }
    }

    override fun initData() {
        // The code is requested automatically on entry with purpose "MOBILE_LOGIN_REGISTER". Later
        // requests come only from tvReacquire.
        getSmsCode()
    }

    private fun getSmsCode() {
        mViewModel.sendSms(mPhone!!, "MOBILE_LOGIN_REGISTER")
    }

    override fun startObserve() {
        // Each emission first toggles the dialog. Success starts a 60 s countdown that ticks every
        // second. An error restores the red "重新获取" label so the user can retry at once.
        mViewModel.mSendStatus.observe(this, Observer { status ->
            if (status.showLoading) {
                showProgressDialog("正在发送")
            } else {
                dismissProgressDialog()
            }
            if (status.showEnd) {
                dismissProgressDialog()
                showToast("发送成功，请注意查收")
                timer = Timer(60000, 1000)
                timer?.start()
            }
            status.showError?.run {
                dismissProgressDialog()
                showToast(status.showError!!)
                tvReacquire.text = "重新获取"
                tvReacquire.setTextColor(Color.parseColor("#FF5F60"))
            }
        })
        // A successful login continues straight to bindWeChat. Error code 40002 shows the
        // wrong-code toast in addition to any showError message.
        mViewModel.mLoginStatus.observe(this, Observer { status ->
            if (status.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            if (status.showEnd) {
                dismissProgressDialog()
                mViewModel.bindWeChat()
            }
            status.showError?.run {
                dismissProgressDialog()
                showToast(status.showError!!)
            }
            status.errorCode?.run {
                if (status.errorCode == 40002) showToast("验证码不正确")
            }
        })
        //绑定微信
        mViewModel.mBindWeChatStatus.observe(this, Observer { status ->
            if (status.showEnd) {
                mViewModel.getUserInfo2()
            }
            status.showError?.run { showToast(status.showError!!) }
            status.errorCode?.run {
                if (status.errorCode == 40001) LogoutUtils.logOut()
            }
            status.errorCode?.run {
                if (status.errorCode == 40008) LiveEventBus.get("handler_999", Boolean::class.java)
                    .post(true)
            }
            status.errorCode?.run {
                if (status.errorCode == 40002) showToast("此手机号已绑定微信，请勿重复绑定")
            }
        })
        // With appType 1 the user is marked logged in. A getNeedSetPassWord() result of 0 opens
        // SetPassWordActivity; otherwise true is posted on "login_logout". In both cases the three
        // login screens and this one are closed.
        mViewModel.mInfo2Status.observe(this, Observer {
            if (it.showEnd) {
                if (appType == 1) {
                    setLoginState(true)
                    showToast("登录成功")
                    if (getNeedSetPassWord() == 0) {
                        ActivityUtils.startActivity(SetPassWordActivity::class.java)
                        ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                        ActivityUtils.finishActivity(PassWordLoginActivity::class.java)
                        ActivityUtils.finishActivity(BindPhoneActivity::class.java)
                        finish()
                    } else {
                        LiveEventBus.get("login_logout", Boolean::class.java).post(true)
                        ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                        ActivityUtils.finishActivity(PassWordLoginActivity::class.java)
                        ActivityUtils.finishActivity(BindPhoneActivity::class.java)
                        finish()
                    }
                } else if (appType == 2) {
                    // With appType 2, only an auth status of "1" logs in directly. Any other
                    // status defers routing to getMyApply.
                    if (getAuthStatus() == "1") {//已通过认证
                        setLoginState(true)
                        showToast("登录成功")
                        ActivityUtils.startActivity(Main2Activity::class.java)
                        ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                        ActivityUtils.finishActivity(PassWordLoginActivity::class.java)
                        ActivityUtils.finishActivity(BindPhoneActivity::class.java)
                        finish()
                    } else {
                        mViewModel.getMyApply()
                    }
                }
            }
            it.showError?.run { showToast(it.showError!!) }
            it.errorCode?.run { if (it.errorCode == 40001) LogoutUtils.logOut() }
            it.errorCode?.run {
                if (it.errorCode == 40008) LiveEventBus.get("handler_999", Boolean::class.java)
                    .post(true)
            }
        })
        mViewModel.mMyApplyStatus.observe(this, Observer {
            // A null result means no company application exists, which routes to
            // ChooseJoinCompanyActivity instead of BindCompanyStatusActivity.
            val apply = it.showSuccess
            // Trace: the first emission arrives with 0, skips routing and leaves the counter at 1.
            // The next error-free emission routes, then resets the counter to 0, and the increment
            // below makes it 1 again.
            if (requestType == 1 && it.showError == null) {
                requestType = 0
                // A null showSuccess leads to ChooseJoinCompanyActivity. Any value leads to
                // BindCompanyStatusActivity.
                if (apply == null) {
                    ActivityUtils.startActivity(ChooseJoinCompanyActivity::class.java)
                    ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                    ActivityUtils.finishActivity(PassWordLoginActivity::class.java)
                    ActivityUtils.finishActivity(BindPhoneActivity::class.java)
                    finish()
                } else {
                    ActivityUtils.startActivity(BindCompanyStatusActivity::class.java)
                    ActivityUtils.finishActivity(PhoneLoginActivity::class.java)
                    ActivityUtils.finishActivity(PassWordLoginActivity::class.java)
                    ActivityUtils.finishActivity(BindPhoneActivity::class.java)
                    finish()
                }
            }
            requestType++
            it.showError?.run {
                // An error undoes the increment above, so the next emission is counted as a first
                // one again.
                requestType = 0
                showToast(it.showError!!)
            }
            it.errorCode?.run { if (it.errorCode == 40001) LogoutUtils.logOut() }
            it.errorCode?.run {
                if (it.errorCode == 40008) LiveEventBus.get("handler_999", Boolean::class.java)
                    .post(true)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps onTick from writing to views after the activity is destroyed.
        timer?.cancel()
        timer = null
    }

    inner class Timer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) { //长度为60000的定时器每隔1000就会运行一次这个方法
            // Integer division truncates, so 59400 ms shows "重新获取(59s)". Grey marks the button as
            // unavailable.
            tvReacquire.text = "重新获取(" + millisUntilFinished / 1000 + "s)"
            tvReacquire.setTextColor(Color.parseColor("#999999"))
        }

        override fun onFinish() { //当总时长为60000的定时器结束后会运行这个方法
            // Clears the reference so onDestroy does not cancel a timer that has already finished.
            timer?.cancel()
            timer = null
            tvReacquire.text = "重新获取"
            tvReacquire.setTextColor(Color.parseColor("#FF5F60"))
        }
    }

    companion object {
        /**
         *启动 Activity
         */
        fun startActivity(context: Context, phone: String) {
            // Packs the number under "Phone", the key that mPhone reads, and starts the screen
            // through ActivityUtils.
            val intent = Intent(context, BindPhoneCodeActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Phone", phone)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}
