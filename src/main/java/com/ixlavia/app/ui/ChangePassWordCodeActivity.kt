/*
 * Resets the signed-in user's password with an SMS code, then logs out. The phone number comes
 * from the stored user info, and tapping send requests a FORGET_PASSWORD code; on success a
 * 60-second countdown runs on the send label. The done button is enabled only while all three
 * fields are non-empty. Tapping it runs local checks before the code is verified; a successful
 * verify leads to resetPassword, and a successful reset calls LogoutUtils.logOut(false). All three
 * view-model status streams share the same loading-dialog and toast pattern.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.ChangePassWordCodeViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getUserInfoFromJson
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_change_password_code.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChangePassWordCodeActivity : BaseVMActivity<ChangePassWordCodeViewModel>() {

    private var mPhone: String? = null

    override fun initVM(): ChangePassWordCodeViewModel =
        getViewModel()

    override fun startObserve() {
        // A loading emission shows the dialog and any other emission dismisses it; success starts
        // the countdown, and an error restores the label so the user can send again.
        mViewModel.mSendStatus.observe(this, Observer { list ->
            if (list.showLoading) {
                showProgressDialog("正在发送")
            } else {
                dismissProgressDialog()
            }
            if (list.showEnd) {
                dismissProgressDialog()
                showToast("发送成功，请注意查收")
                // 60 * 1000L gives a 60 000 ms countdown that ticks once per second.
                timer = Timer(60 * 1000.toLong(), 1000.toLong()).apply { start() }
            }
            list.showError?.let {
                dismissProgressDialog()
                showToast(it)
                tvSendCode.text = "重新获取"
            }
        })

        mViewModel.mCheckStatus.observe(this, Observer { list ->
            if (list.showLoading) {
                showProgressDialog("正在验证")
            } else {
                dismissProgressDialog()
            }
            // The reset starts only after verification succeeds, and it reads the code and
            // password fields at that moment, so edits made while verifying change what is sent.
            if (list.showEnd) {
                dismissProgressDialog()
                mViewModel.resetPassword(mPhone!!, etPhoneCode.textEx, etPassWord.textEx)
            }
            list.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
        })

        mViewModel.mResetStatus.observe(this, Observer { list ->
            if (list.showLoading) {
                showProgressDialog("正在重置")
            } else {
                dismissProgressDialog()
            }
            if (list.showEnd) {
                dismissProgressDialog()
                showToast("重置密码成功")
                // A successful reset ends in logout instead of a return to the previous screen.
                LogoutUtils.logOut(false)
            }
            list.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }

        // mPhone must be non-null for send, verify and reset, since each of them asserts it with
        // !!.
        val userInfo = getUserInfoFromJson()
        userInfo?.let {
            mPhone = it.mobile
        }

        tvPhone.text = mPhone

        tvSendCode.setOnClickListener {
            mViewModel.sendSms(mPhone!!, "FORGET_PASSWORD")
        }

        etPhoneCode.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                // Each of the three listeners updates its own flag and recomputes the button from
                // all three, so the order in which the fields are filled does not matter.
                isFullCode = !s.isNullOrEmpty()
                sbDone.isEnabled = isFullCode && isFullPassWordAgain && isFullPassWord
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

        etPassWord.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                isFullPassWord = !s.isNullOrEmpty()
                sbDone.isEnabled = isFullCode && isFullPassWordAgain && isFullPassWord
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

        etPassWordAgain.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                isFullPassWordAgain = !s.isNullOrEmpty()
                sbDone.isEnabled = isFullCode && isFullPassWordAgain && isFullPassWord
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

        sbDone.setOnClickListener {
            val passWord = etPassWord.textEx
            if (passWord.isEmpty()) {
                showToast("请输入密码")
                return@setOnClickListener
            }

            val passWordAgain = etPassWordAgain.textEx
            if (passWordAgain.isEmpty()) {
                showToast("请再次输入密码")
                return@setOnClickListener
            }

            // The checks run in order: empty password, empty repeat, mismatch, then the format
            // rule. The first failure shows its message and stops before any network call.
            if (etPassWord.textEx != etPassWordAgain.textEx) {
                showToast("二次输入密码不一致，请重新输入")
                return@setOnClickListener
            }

            if (!etPassWord.textEx.isPassword()) {
                showPwTip()
                return@setOnClickListener
            }
            mViewModel.checkPhoneCode(etPhoneCode.textEx, mPhone!!)
        }

        tvPassWordModify.setOnClickListener {
            ActivityUtils.startActivity(ChangePassWordActivity::class.java)
            finish()
        }
    }

    /**
     * Holds the running countdown so that onDestroy and onFinish can cancel it.
     */
    private var timer: Timer? = null

    /**
     * Cancelling here stops onTick from writing to the label after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timer = null
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_change_password_code
    }
    /**
     * Completion flags for the code, password and repeat fields, read together whenever any one of
     * them changes.
     */
    private var isFullCode = false
    private var isFullPassWord = false
    private var isFullPassWordAgain = false

    /**
     * 密码规则，8-20位，大小写字母/数字/特换字符组合，数字不能在在前面
     */
    private fun String.isPassword(): Boolean {
        // The lookaheads require a non-digit first character and at least one upper-case letter,
        // lower-case letter, digit and non-word character, with 8 to 20 characters in all. The
        // character class leaves out underscore. For example, Abc1234@ passes, abc1234@ fails for
        // lacking an upper-case letter, and 1Abcdef@ fails because it starts with a digit.
        val pattern =
            "^(?![0-9])^(?![A-Za-z0-9]+$)(?![a-z0-9\\W]+$)(?![A-Za-z\\W]+$)(?![A-Z0-9\\W]+$)[a-zA-Z0-9\\W]{8,20}$".toRegex()
        return pattern.matches(this)
    }

    private fun showPwTip() {
        val dialog = NotificationDialog()
        dialog.title("设置密码提示")
            .message("请遵守以下密码设置规则：8-20位，大小写字母、数字和特殊字符组合，数字不能在前面，例如：Abc1234@")
            .confirmBtn("我知道了") { _, _, _ ->
                dialog.dismiss()
            }
        dialog.showInActivity(this)
    }

    /**
     * An inner class, so it can reach the activity's timer field and send-code label.
     */
    inner class Timer(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            timer?.cancel()
            timer = null
            tvSendCode.text = "重新获取"
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 45 500 ms left shows as 45s.
            tvSendCode.text = "重新获取(${millisUntilFinished / 1000}s)"
        }
    }
}
