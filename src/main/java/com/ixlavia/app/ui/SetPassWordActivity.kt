/*
 * Lets the user enter a new password twice and enables the done button only while both fields are
 * non-empty. On a click it checks that the two entries match and pass isPassword, then sends a
 * SetPasswordBody through SetPassWordViewModel. The mSetPassWordStatus observer drives the
 * progress dialog, the toasts and the error-code actions. A successful save and both handled
 * title-bar types all post true on login_logout before finishing.
 */
package com.ixlavia.app.ui

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import com.allen.library.SuperButton
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.SetPasswordBody
import com.ixlavia.app.data.vm.SetPassWordViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 说明：设置密码
 */
class SetPassWordActivity : BaseVMActivity<SetPassWordViewModel>() {

    /**
     * Each flag records whether its field is non-empty; both text watchers recompute the button
     * from the pair, so editing one field keeps the other's state.
     */
    private var isFullPassWord: Boolean = false
    private var isFullPassWordAgain: Boolean = false


    override fun initVM(): SetPassWordViewModel = getViewModel()


    override fun startObserve() {
        mViewModel.let {
            it.mSetPassWordStatus.observe(this) { status ->
                if (status.showLoading) {
                    showProgressDialog("正在设置")
                } else {
                    dismissProgressDialog()
                }

                if (status.showEnd) {
                    dismissProgressDialog()
                    showToast("设置成功")
                    LiveEventBus.get("login_logout", Boolean::class.java).post(true)
                    finish()
                }

                val showError = status.showError
                if (showError != null) {
                    dismissProgressDialog()
                    showToast(showError)
                }

                if (status.errorCode == 40001) {
                    LogoutUtils.logOut()
                }

                if (status.errorCode == 40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_set_password

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, type, _ ->
            when (type) {
                2 -> {
                    LiveEventBus.get("login_logout", Boolean::class.java).post(true)
                    finish()
                }
                3 -> {
                    LiveEventBus.get("login_logout", Boolean::class.java).post(true)
                    finish()
                }
            }
        }

        findViewById<XEditText>(R.id.etPassWord).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                isFullPassWord = s != null && s.isNotEmpty()
                findViewById<SuperButton>(R.id.sbDone).isEnabled = isFullPassWord && isFullPassWordAgain
            }
        })

        findViewById<XEditText>(R.id.etPassWordAgain).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                isFullPassWordAgain = s != null && s.isNotEmpty()
                findViewById<SuperButton>(R.id.sbDone).isEnabled = isFullPassWord && isFullPassWordAgain
            }
        })

        findViewById<SuperButton>(R.id.sbDone).setOnClickListener {
            //验证两次输入的密码是否相同
            if (findViewById<XEditText>(R.id.etPassWord).textEx != findViewById<XEditText>(R.id.etPassWordAgain).textEx) {
                showToast("两次输入密码不一致，请重新输入")
                return@setOnClickListener
            }

            //验证是否符合密码规则
            if (!isPassword(findViewById<XEditText>(R.id.etPassWord).textEx)) {
                showPwTip()
                return@setOnClickListener
            }


            val setPasswordBody = SetPasswordBody(
                findViewById<XEditText>(R.id.etPassWord).textEx,
                findViewById<XEditText>(R.id.etPassWordAgain).textEx
            )

            //设置密码
            mViewModel.setPassword(setPasswordBody)
        }

    }

    override fun initData() {

    }

    //密码规则 8-18个字符，须同时包含大写字母、小写字母、数字和特殊字符
    private fun isPassword(password: String): Boolean {
        // Each negative lookahead rejects a string drawn from only three of the four classes: no
        // symbol, no uppercase, no digit, or no lowercase. The final part then allows 8 to 18
        // characters. Because \W excludes the underscore, _ is never accepted, while spaces count
        // as symbols. For example, Abc1234@ passes, but abc1234@ fails the no-uppercase lookahead.
        val pattern =
            """^(?![A-Za-z0-9]+$)(?![a-z0-9\W]+$)(?![A-Za-z\W]+$)(?![A-Z0-9\W]+$)[a-zA-Z0-9\W]{8,18}$"""
        return password.matches(pattern.toRegex())
    }

    private fun showPwTip() {
        // Shows the rule dialog in this activity; its confirm button only dismisses it.
        val dialog = NotificationDialog()
        dialog.title("设置密码提示")
        dialog.message("请遵守以下密码设置规则：8-18位，大小写字母、数字和特殊字符组合，数字不能在前面，例如：Abc1234@")
        dialog.confirmBtn("我知道了") { _, _, _ ->
            dialog.dismiss()
        }
        (this as Activity).let {
            dialog.showInActivity(it)
        }
    }
}
