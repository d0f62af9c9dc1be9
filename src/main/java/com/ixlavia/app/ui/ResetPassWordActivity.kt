/*
 * Lets a user set a new password after the phone code step, then has ResetPassWordViewModel verify
 * that code and submit the password. The companion launcher packs mobile, code and type into
 * intent extras, which the lazy fields read back. Listeners enable the done button once both
 * fields hold text, and the click handler validates input and calls checkPhoneCode. resetPassword
 * is called only from the mCheckStatus observer once the check reports its end, so a reset always
 * follows a finished check. The mResetStatus observer then uses the type to decide what to close.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import com.blankj.utilcode.util.ActivityUtils
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.ResetPassWordViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_reset_password.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 重置密码页面
 */
class ResetPassWordActivity : BaseVMActivity<ResetPassWordViewModel>() {

    /**
     * Each flag is kept in step with its field's text by that field's listener, and the done
     * button is enabled only while both are true.
     */
    private var isFullPassWord = false
    private var isFullPassWordAgain = false
    /**
     * These are read once from the extras set by startActivity, and are null if the page was
     * started without them, in which case the later !! uses throw.
     */
    private val mSms by lazy { intent.extras?.getString("SMS") }
    private val mMobile by lazy { intent.extras?.getString("Mobile") }
    private val mType by lazy { intent.extras?.getString("Type") }

    companion object {
        fun startActivity(context: Context, mobile: String, sms: String, type: String?) {
            val intent = Intent(context, ResetPassWordActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Mobile", mobile)
            bundle.putString("SMS", sms)
            bundle.putString("Type", type)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_reset_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            if (action == 2) {
                finish()
            }
        }
        etPassWord.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(p0: Editable?) {
                // Here the field only has to be non-empty; strength and matching are checked only
                // on click.
                isFullPassWord = p0 != null && p0.isNotEmpty()
                sbDone.isEnabled = isFullPassWordAgain && isFullPassWord
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        etPassWordAgain.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(p0: Editable?) {
                isFullPassWordAgain = p0 != null && p0.isNotEmpty()
                sbDone.isEnabled = isFullPassWordAgain && isFullPassWord
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        sbDone.setOnClickListener {
            // The checks run in order and stop at the first failure, so an empty field is reported
            // before a mismatch, and strength is tested only on a matching pair.
            when {
                etPassWord.textEx.isEmpty() -> {
                    showToast("请输入密码")
                    return@setOnClickListener
                }
                etPassWordAgain.textEx.isEmpty() -> {
                    showToast("请再次输入密码")
                    return@setOnClickListener
                }
                etPassWord.textEx != etPassWordAgain.textEx -> {
                    showToast("二次输入密码不一致，请重新输入")
                    return@setOnClickListener
                }
                !isPassword(etPassWord.textEx) -> {
                    showPwTip()
                    return@setOnClickListener
                }
                else -> {
                    //验证手机验证码是否正确
                    mViewModel.checkPhoneCode(mSms!!, mMobile!!)
                }
            }
        }
    }

    /**
     * 正则验证密码强度
     * 密码必须由8-18位字符组成
     * 密码必须同时包含大写字母、小写字母、数字和特殊字符
     * 特殊字符是指除字母、数字和下划线以外的字符
     */
    private fun isPassword(password: String): Boolean {
        // Each lookahead rejects a string made from only three of the four classes: the first
        // catches no symbol, the second no uppercase, the third no digit and the fourth no
        // lowercase. Because \W excludes underscore and the final class allows nothing else, any
        // underscore fails the match. For example, "Abc1234@" has 8 characters and all four
        // classes, so it passes, while "Abc12345" fails the first lookahead.
        val regex =
            "^(?![A-Za-z0-9]+\$)(?![a-z0-9\\W]+\$)(?![A-Za-z\\W]+\$)(?![A-Z0-9\\W]+\$)[a-zA-Z0-9\\W]{8,18}\$"
        return password.matches(regex.toRegex())
    }

    private fun showPwTip() {
        val dialog = NotificationDialog()
        dialog.title("设置密码提示")
            .message("请遵守以下密码设置规则：8-18位，大小写字母、数字和特殊字符组合，数字不能在前面，例如：Abc1234@")
            .confirmBtn("我知道了") { _, _, _ -> dialog.dismiss() }
            .showInActivity(this)
    }


    override fun initVM(): ResetPassWordViewModel {
        return getViewModel()
    }

    override fun initData() {

    }

    override fun startObserve() {
        // showLoading toggles the progress dialog, and showEnd and showError each also dismiss it,
        // so the dialog closes however the check ends.
        mViewModel.mCheckStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在验证")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                //验证成功之后，重置密码
                mViewModel.resetPassword(mMobile!!, mSms!!, etPassWord.textEx)
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
        }
        mViewModel.mResetStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在重置")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("重置密码成功")
                // The type may be null, since the launcher accepts null. With type "1",
                // PhoneCodeActivity, ForgetPassWordActivity and this page are closed, and with
                // type "2" the user is logged out. Any other type only shows the toast and leaves
                // the page open.
                if (mType == "1") {
                    ActivityUtils.finishActivity(PhoneCodeActivity::class.java)
                    ActivityUtils.finishActivity(ForgetPassWordActivity::class.java)
                    finish()
                } else if (mType == "2") {
                    LogoutUtils.logOut(false)
                }
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
        }
    }


}
