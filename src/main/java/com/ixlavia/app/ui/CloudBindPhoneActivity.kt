/*
 * Runs phone binding through an SMS code login, then chains the view model calls that finish
 * signing in. The code button starts sendSms, and a successful send starts a 60-second countdown
 * held in timer. The done button starts smsLogin. Each successful status then triggers the next
 * call: bindWeChat, then getUserInfo2, then getMySchool. The school result decides which screen
 * opens next. isFullPhone and isFullCode are written by the two text listeners, and the done
 * button is enabled only while both are true.
 */
package com.ixlavia.app.ui

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.vm.CloudBindPhoneViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.setLoginState
import com.ixlavia.base.setSchoolId
import com.ixlavia.base.setSchoolName
import com.ixlavia.base.setSchoolType
import com.ixlavia.base.setTemporary
import com.ixlavia.base.setTenantId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_cloud_bind_phone.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CloudBindPhoneActivity : BaseVMActivity<CloudBindPhoneViewModel>() {

    /**
     * Chosen school, filled by the mMySchoolStatus observer from the default entry or the first
     * entry, then read to persist tenant, school name and type.
     */
    private var mSchoolBean: SchoolBean? = null

    private var isFullPhone = false
    private var isFullCode = false

    /**
     * Created only when a send succeeds. Cleared in Timer.onFinish and onDestroy, so a null value
     * means no countdown is running.
     */
    private var timer: Timer? = null

    override fun initVM(): CloudBindPhoneViewModel =
            getViewModel()

    override fun startObserve() {
        mViewModel.run {
            // The flags are tested in separate ifs, not else-ifs, so one emission can run several
            // branches, such as hiding the dialog and also showing a toast.
            mSendStatus.observe(this@CloudBindPhoneActivity, Observer {
                if (it.showLoading) {
                    showProgressDialog("正在发送")
                } else {
                    dismissProgressDialog()
                }
                if (it.showEnd) {
                    dismissProgressDialog()
                    showToast("验证码已下发")
                    // Sixty seconds with a one-second tick. onTick shows the remaining whole
                    // seconds, so 59500 ms left displays as 59.
                    timer = Timer(60 * 1000, 1000)
                    timer?.start()
                }
                if (it.showError != null) {
                    dismissProgressDialog()
                    showToast(it.showError!!)
                    // Resets the label and turns it blue so the user can request a code again.
                    tvGetCode.text = "重新获取"
                    tvGetCode.setTextColor(Color.parseColor("#2079ED"))

                }
            })

            mLoginStatus.observe(this@CloudBindPhoneActivity, Observer {
                if (it.showLoading) {
                    showProgressDialog("正在登录中")
                } else {
                    dismissProgressDialog()
                }
                if (it.showEnd) {
                    dismissProgressDialog()
                    // The login result is not used here; success only moves the chain on to
                    // binding.
                    mViewModel.bindWeChat()
                }
                if (it.showError != null) {
                    dismissProgressDialog()
                    showToast(it.showError!!)
                }
            })

            mBindWeChatStatus.observe(this@CloudBindPhoneActivity, Observer {
                if (it.showEnd) {
                    mViewModel.getUserInfo2()
                }
                if (it.showError != null) {
                    showToast(it.showError!!)
                }
                // The error code is checked apart from showError, so a single emission can both
                // show a toast and log out. The same pattern repeats in the observers below.
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    // Posts true on the handler_999 channel of LiveEventBus. This activity does
                    // not read that value.
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })

            mInfo2Status.observe(this@CloudBindPhoneActivity, Observer {
                if (it.showEnd) {
                    mViewModel.getMySchool()
                }
                if (it.showError != null) {
                    showToast(it.showError!!)
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })

            mMySchoolStatus.observe(this@CloudBindPhoneActivity, Observer {
                // A null payload skips navigation entirely, so only the
                // error and error-code branches below can act.
                val schools = it.showSuccess
                if (schools != null) {
                    if (schools.isEmpty()) {
                        setLoginState(true)
                        showToast("登录成功")
                        ActivityUtils.startActivity(CloudInviteCodeActivity::class.java)
                        // Finishing both login screens and this one means back navigation from the
                        // next screen does not return into the login flow.
                        ActivityUtils.finishActivity(CloudPhoneLoginActivity::class.java)
                        ActivityUtils.finishActivity(CloudPassWordLoginActivity::class.java)
                        ActivityUtils.finishActivity(CloudBindPhoneActivity::class.java)
                        finish()
                    } else {
                        // The loop does not break, so when several schools have isDefault 1, the
                        // last one in the list is chosen.
                        for (item in schools) {
                            if (item.isDefault == 1) {
                                mSchoolBean = item
                            }
                        }
                        // With no default school, the first entry is used. The list is known to be
                        // non-empty here.
                        if (mSchoolBean == null) {
                            mSchoolBean = schools[0]
                        }

                        // Stores the chosen school's values before the login state is set and the
                        // college screen opens.
                        setTenantId(mSchoolBean!!.tenantId)
                        setSchoolId(mSchoolBean!!.tenantId)
                        setSchoolName(mSchoolBean!!.universityName)
                        setSchoolType(mSchoolBean!!.tenantChildType)

                        setTemporary(false)

                        setLoginState(true)
                        showToast("登录成功")
                        CeCollegeActivity.startActivity(this@CloudBindPhoneActivity, null)
                        ActivityUtils.finishActivity(CloudPhoneLoginActivity::class.java)
                        ActivityUtils.finishActivity(CloudPassWordLoginActivity::class.java)
                        ActivityUtils.finishActivity(CloudBindPhoneActivity::class.java)
                        finish()
                    }
                }

                // An error from loading schools still marks the user as logged in and follows the
                // same route as an empty list.
                if (it.showError != null) {
                    setLoginState(true)
                    showToast("登录成功")
                    ActivityUtils.startActivity(CloudInviteCodeActivity::class.java)
                    ActivityUtils.finishActivity(CloudPhoneLoginActivity::class.java)
                    ActivityUtils.finishActivity(CloudPassWordLoginActivity::class.java)
                    ActivityUtils.finishActivity(CloudBindPhoneActivity::class.java)
                    finish()
                }

                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })

        }
    }

    override fun setLayoutId(): Int =
            R.layout.activity_cloud_bind_phone

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        // Only title bar action 4 closes the screen; every other action is ignored.
        titleBar.setListener { _, action, _ ->
            if (action == 4) {
                finish()
            }
        }

        etPhone.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                // The phone counts as complete only at exactly 11 characters that also pass
                // isMobileSimple. For example, 10 digits gives false and a grey code button.
                isFullPhone = !(s.isNullOrEmpty() || s.length != 11) && RegexUtils.isMobileSimple(s)
                if (isFullPhone){
                    tvGetCode.setTextColor(Color.parseColor("#2079ED"))
                } else {
                    tvGetCode.setTextColor(Color.parseColor("#999999"))
                }

                // Recomputed on every edit of either field, so clearing one field disables the
                // button again.
                sbDone.isEnabled = isFullPhone && isFullCode
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etCode.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                // The code counts as complete at exactly 6 characters of any kind; its content is
                // not checked.
                isFullCode = !(s.isNullOrEmpty() || s.length != 6)
                sbDone.isEnabled = isFullPhone && isFullCode
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tvGetCode.setOnClickListener {
            // The code button stays clickable even while grey, so these checks stand in for a
            // disabled state.
            if (!isFullPhone) {
                showToast("请先输入手机号码")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(etPhone.textEx)) {
                showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            val mobile = etPhone.textEx
            // The mobile number is sent along with the fixed purpose string MOBILE_LOGIN_REGISTER.
            mViewModel.sendSms(mobile, "MOBILE_LOGIN_REGISTER")
        }

        sbDone.setOnClickListener {
            // The button is enabled only when both fields are complete, yet the phone is checked
            // again here. The code text is passed to smsLogin as it is.
            if (!RegexUtils.isMobileSimple(etPhone.textEx)) {
                showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            val mobile = etPhone.textEx
            val pwd = etCode.textEx
            mViewModel.smsLogin(mobile, pwd)
        }

    }

    /**
     * Inner class so its callbacks can reach tvGetCode and the activity's timer field.
     */
    inner class Timer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            tvGetCode.text = "${millisUntilFinished / 1000}s后重新获取"
            tvGetCode.setTextColor(Color.parseColor("#999999"))
        }

        override fun onFinish() {
            // Clearing the field lets the next successful send create a fresh countdown.
            timer?.cancel()
            timer = null
            tvGetCode.text = "重新获取"
            tvGetCode.setTextColor(Color.parseColor("#2079ED"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops ticks from updating the views after the activity is destroyed.
        timer?.cancel()
        timer = null
    }

}
