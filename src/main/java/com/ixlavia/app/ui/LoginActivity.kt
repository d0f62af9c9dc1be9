/*
 * Drives a login screen: it prefills the account saved from the last attempt and keeps the login
 * button enabled only while both the account and password fields hold text. On click it checks the
 * terms checkbox and both fields, saves the account and asks the view model to log in. The result
 * comes back through mLoginStatus, observed in initData, which toggles a progress dialog, shows
 * errors, and on success marks the user logged in and opens OrganizationActivity. A one-shot
 * timeout flag in MMKV shows an expiry notice on entry.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.text.Editable
import androidx.appcompat.widget.AppCompatCheckBox
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.LoginViewModel
import com.ixlavia.base.setLoginState
import com.ixlavia.base.BaseVMActivity
import com.tencent.mmkv.MMKV
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LoginActivity : BaseVMActivity<LoginViewModel>() {

    override fun initVM(): LoginViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.activity_login

    /**
     * Set by the two text listeners, and the button needs both to be true, so a prefilled account
     * starts this as true and only the password is left to type.
     */
    private var isFullAccount = false
    private var isFullPassWord = false

    override fun initView(savedInstanceState: Bundle?) {
        //账号框
        val account = SPUtils.getInstance().getString("LoginAccount")
        if (account.isNotEmpty()) {
            isFullAccount = true
            etAccount.setTextEx(account)
        }

        etAccount.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                // Recomputed from the current text on every edit, so clearing the field disables
                // the button again.
                isFullAccount = s != null && s.isNotEmpty()
                sbLogin.isEnabled = isFullAccount && isFullPassWord
            }

        })

        //密码框
        etPassWord.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                isFullPassWord = s != null && s.isNotEmpty()
                sbLogin.isEnabled = isFullAccount && isFullPassWord
            }

        })

        sbLogin.setOnClickListener {
            // Checks run in order and stop at the first failure, so each tap shows at most one
            // toast.
            if (!checkBox.isChecked) {
                showToast("请先阅读并同意使用条款和隐私政策")
                return@setOnClickListener
            }

            if (etAccount.textEx.isEmpty()) {
                showToast("请输入手机号")
                return@setOnClickListener
            }

            if (etPassWord.textEx.isEmpty()) {
                showToast("请输入密码")
                return@setOnClickListener
            }

            // Saved before the request is sent, so the account is prefilled next time even if
            // login fails.
            SPUtils.getInstance().put("LoginAccount", etAccount.textEx)

            mViewModel.login(etAccount.textEx, etPassWord.textEx)

        }
        //登录过期提示
        if (MMKV.defaultMMKV().getBoolean("login_timeout", false)) {
            showToast("登录信息已过期，请重新登录")
            MMKV.defaultMMKV().putBoolean("login_timeout", false)
        }
    }

    override fun startObserve() {

    }

    override fun initData() {
        mViewModel.mLoginStatus.observe(this) {
            // The dialog is closed whenever showLoading is false, and the success and error
            // branches close it again when the same update carries them.
            if (it!!.showLoading) {
                showProgressDialog("正在登录中")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("登录成功")
                setLoginState(true)
                ActivityUtils.startActivity(OrganizationActivity::class.java)
            }
            val showError = it.showError
            if (showError != null) {
                dismissProgressDialog()
                showToast(showError)
            }
        }

    }

}
