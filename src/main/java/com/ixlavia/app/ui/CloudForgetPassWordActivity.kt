/*
 * Drives a forgot-password screen where the user enters a phone number and a six-digit code, and
 * reacts to three view-model status streams. Tapping the get-code text asks the view model to
 * check the mobile; a success value of 1 then calls sendSms with "FORGET_PASSWORD", and a finished
 * send starts a 60-second countdown on that same text. The done button asks the view model to
 * check the code, and on success opens CloudReSetPassWordActivity with the phone, the code and
 * "1". Two flags set by the text listeners keep the done button enabled only while both fields
 * look complete.
 */
package com.ixlavia.app.ui

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.RegexUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.CloudForgetPassWordViewModel
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ListModel
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_cloud_forget_password.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CloudForgetPassWordActivity :
    BaseVMActivity<CloudForgetPassWordViewModel>() {
    /**
     * Holds the running countdown so onDestroy and onFinish can cancel it; null whenever no
     * countdown is active.
     */
    private var timer: Timer? = null

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops further ticks from writing to tvGetCode after the activity is
        // destroyed.
        timer?.cancel()
        timer = null
    }

    /**
     * Inner so that it can reach tvGetCode and the activity's timer field directly.
     */
    inner class Timer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59999 ms left shows as 59s.
            tvGetCode.text = "${millisUntilFinished / 1000}s后重新获取"
            tvGetCode.setTextColor(Color.parseColor("#999999"))
        }

        override fun onFinish() {
            // Clearing the field on finish lets the next successful send store a fresh Timer.
            timer?.cancel()
            timer = null
            tvGetCode.text = "重新获取"
            tvGetCode.setTextColor(Color.parseColor("#2079ED"))
        }
    }

    override fun initVM(): CloudForgetPassWordViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_cloud_forget_password
    }


    override fun startObserve() {
        mViewModel.run {
            // One status object may carry loading, end and error at once; loading only toggles the
            // dialog, while end and error are checked independently below.
            mSendStatus.observe(this@CloudForgetPassWordActivity, Observer<ListModel<Int>> {
                if (it.showLoading) {
                    showProgressDialog("正在发送")
                } else {
                    dismissProgressDialog()
                }

                if (it.showEnd) {
                    dismissProgressDialog()
                    showToast("验证码已下发")
                    // 60 * 1000 ms with 1000 ms ticks gives roughly one label update per second
                    // for a minute.
                    timer = Timer(60 * 1000, 1000).also {
                        it.start()
                    }
                }
                if (it.showError != null) {
                    dismissProgressDialog()
                    showToast(it.showError!!)
                    // A send error restores the retry label and the blue colour without starting a
                    // countdown.
                    tvGetCode.text = "重新获取"
                    tvGetCode.setTextColor(Color.parseColor("#2079ED"))
                }
            })

            mCheckStatus.observe(this@CloudForgetPassWordActivity, Observer {
                if (it.showLoading) {
                    showProgressDialog("正在验证")
                } else {
                    dismissProgressDialog()
                }

                if (it.showEnd) {
                    dismissProgressDialog()
                    // Reads the current field text at the moment verification succeeds, not the
                    // text that was submitted.
                    CloudReSetPassWordActivity.startActivity(
                        this@CloudForgetPassWordActivity,
                        etPhone.getTextEx(),
                        etCode.getTextEx(),
                        "1"
                    )
                }
                if (it.showError != null) {
                    dismissProgressDialog()
                    showToast(it.showError!!)
                }
            })

            mCheckMobileStatus.observe(this@CloudForgetPassWordActivity, Observer {
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }

                val showSuccess = it.showSuccess
                if (showSuccess != null) {
                    val code = showSuccess
                    dismissProgressDialog()
                    // Any success value other than 1 shows the not-registered toast instead of
                    // sending an SMS.
                    if (code == 1) {
                        mViewModel.sendSms(etPhone.getTextEx(), "FORGET_PASSWORD")
                    } else {
                        showToast("该手机号尚未注册")
                    }
                }
                if (it.showError != null) {
                    dismissProgressDialog()
                    showToast(it.showError!!)
                }
            })
        }
    }

    private var isFullPhone = false
    private var isFullCode = false

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { view, action, extra ->
            if (action == 4) {
                finish()
            }
        }

        etPhone.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                // Requires exactly 11 characters plus the RegexUtils mobile check; for example, 10
                // digits gives false and the get-code text turns grey.
                isFullPhone = !s.isNullOrEmpty() && s.length == 11 && RegexUtils.isMobileSimple(s)
                if (isFullPhone) {
                    tvGetCode.setTextColor(Color.parseColor("#2079ED"))
                } else {
                    tvGetCode.setTextColor(Color.parseColor("#999999"))
                }

                // Both listeners recompute the button state, so editing either field re-evaluates
                // the pair.
                sbDone.isEnabled = isFullPhone && isFullCode
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        etCode.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                // Only the length is checked here, so any six characters count as a complete code.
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

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        //发送验证码
        tvGetCode.setOnClickListener {
            if (!isFullPhone) {
                showToast("请先输入手机号码")
                return@setOnClickListener
            }

            // Re-checks the current text with the same regex, even though isFullPhone already
            // includes it.
            if (!RegexUtils.isMobileSimple(etPhone.getTextEx())) {
                showToast("请输入正确的手机号")
                return@setOnClickListener
            }

            mViewModel.checkMobile(etPhone.getTextEx())
        }

        //下一步
        sbDone.setOnClickListener {
            // Only the phone format is re-checked on click; the code length is enforced solely
            // through the button's enabled state.
            if (!RegexUtils.isMobileSimple(etPhone.getTextEx())) {
                showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            mViewModel.checkPhoneCode(
                etCode.getTextEx(),
                etPhone.getTextEx()
            )
        }

    }

    override fun initData() {
    }
}
