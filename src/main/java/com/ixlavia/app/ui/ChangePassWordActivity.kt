/*
 * Change-password screen. Each of the three fields records whether it holds text, and sbDone is
 * enabled only when all three do. A tap checks the fields for emptiness in order, then checks that
 * the two new entries match, then applies the rule regex to the new password. Only then does it
 * send the old password, both new entries and the user id to the view model. The result comes back
 * through mChangeStatus, which drives the progress dialog and the toasts, logs out on success or
 * on code 40001, and posts an event on code 40008.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.text.Editable
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.ChangePasswordBody
import com.ixlavia.app.data.vm.ChangePassWordViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.getUserId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_change_password.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 修改密码
 */
class ChangePassWordActivity : BaseVMActivity<ChangePassWordViewModel>() {
    override fun setLayoutId(): Int = R.layout.activity_change_password
    /**
     * These three flags are shared by the field listeners, and each listener recomputes the button
     * state from all three.
     */
    private var isFullOldPassWord = false
    private var isFullPassWord = false
    private var isFullPassWordAgain = false

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            // 左侧返回按钮
            if (action == 2) {
                finish()
            }
        }
        etOldPassWord.onXTextChangeListener = object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                isFullOldPassWord = s != null && s.isNotEmpty()
                sbDone.isEnabled = isFullOldPassWord && isFullPassWordAgain && isFullPassWord
            }
        }
        etPassWord.onXTextChangeListener = object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                isFullPassWord = s != null && s.isNotEmpty()
                sbDone.isEnabled = isFullOldPassWord && isFullPassWordAgain && isFullPassWord
            }
        }
        etPassWordAgain.onXTextChangeListener = object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                isFullPassWordAgain = s != null && s.isNotEmpty()
                sbDone.isEnabled = isFullOldPassWord && isFullPassWordAgain && isFullPassWord
            }
        }
        sbDone.setOnClickListener {
            val old = etOldPassWord.textEx
            // Checks run in field order, so only the first empty field is reported.
            if (old.isEmpty()){
                showToast("请输入原密码")
                return@setOnClickListener
            }
            val new = etPassWord.textEx
            if (new.isEmpty()){
                showToast("请输入密码")
                return@setOnClickListener
            }
            val againNew = etPassWordAgain.textEx
            if (againNew.isEmpty()){
                showToast("请再次输入密码")
                return@setOnClickListener
            }
            // Plain string equality, so the entries must match exactly, including case.
            if (etPassWord.textEx != etPassWordAgain.textEx) {
                showToast("二次输入密码不一致，请重新输入")
                return@setOnClickListener
            }
            val condition = etPassWord.textEx
            // Only the new password is checked, which is enough because the repeat was just found
            // equal to it.
            if (!condition.isPassword()){
                showPwTip()
                return@setOnClickListener
            }
            val model = ChangePasswordBody(
                etOldPassWord.textEx,
                etPassWord.textEx,
                etPassWordAgain.textEx,
                com.ixlavia.base.getUserId()
            )
            // No result is returned here; the outcome arrives through mChangeStatus in
            // startObserve.
            mViewModel.changePassword(model)
        }
    }

    override fun initVM(): ChangePassWordViewModel = getViewModel<ChangePassWordViewModel>()

    override fun startObserve() {
        // One status object may set several fields, and each is checked on its own. For example, a
        // showError with errorCode 40002 shows both the server message and the wrong-old-password
        // toast.
        mViewModel.mChangeStatus.observe(this, {
            if (it.showLoading) {
                showProgressDialog("正在修改")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("修改成功")
                // After a successful change, the session is ended through LogoutUtils with false
                // as its argument.
                LogoutUtils.logOut(false)
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
            it.errorCode?.let { code ->
                if (code == 40002) {
                    showToast("原密码有误，请重新输入")
                }
            }
            it.errorCode?.let { code ->
                if (code == 40001) {
                    LogoutUtils.logOut()
                }
            }
            it.errorCode?.let { code ->
                if (code == 40008) {
                    // Tells observers of "handler_999" with the value true; nothing else happens
                    // here for code 40008.
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        })
    }

    override fun initData() {

    }

    /**
     * 密码校验：8-18位，必须同时包含大写字母、小写字母、数字和特殊字符
     */
    private fun String.isPassword(): Boolean {
        // Each negative lookahead rejects strings drawn from only three of the four classes, so an
        // uppercase letter, a lowercase letter, a digit and a non-word character must all appear.
        // For example, "Abc1234@" passes with 8 characters, while "abc1234@" fails the second
        // lookahead. Underscore is a word character, so it matches none of the allowed classes.
        val ruleRegex = "^(?![A-Za-z0-9]+$)(?![a-z0-9\\W]+$)(?![A-Za-z\\W]+$)(?![A-Z0-9\\W]+$)[a-zA-Z0-9\\W]{8,18}$"
        return ruleRegex.toRegex().matches(this)
    }

    private fun showPwTip(){
        val title = "设置密码提示"
        val msg = "请遵守以下密码设置规则：8-18位，大小写字母、数字和特殊字符组合，数字不能在前面，例如：Abc1234@"
        // The dialog is only closed by its confirm button.
        val smartDialog = NotificationDialog()
        smartDialog.title(title)
            .message(msg)
            .confirmBtn("我知道了"){_,_,_ ->
                smartDialog.dismiss()
            }
            .showInActivity(this)
    }
}
