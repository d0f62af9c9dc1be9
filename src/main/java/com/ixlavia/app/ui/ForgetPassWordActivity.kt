/*
 * Lets the user enter a phone number and, once it passes validation, hands it to PhoneCodeActivity
 * together with the value 3. The done button sbDone is enabled only while isFullPhone holds, and
 * the text-change listener recomputes that flag on every edit. A number saved under the
 * "LoginPhone" preference key prefills the field, and a submitted number is written back to that
 * key.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.text.Editable
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.ForgetPassWordViewModel
import com.ixlavia.base.BaseVMActivity
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_forget_password.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ForgetPassWordActivity : BaseVMActivity<ForgetPassWordViewModel>() {

    /**
     * Holds the state that drives sbDone's enabled flag; it is set by the prefill and by every
     * text change.
     */
    private var isFullPhone = false

    override fun initVM() = getViewModel<ForgetPassWordViewModel>()

    override fun startObserve() {

    }

    override fun setLayoutId() = R.layout.activity_forget_password

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        // Prefill the last used phone number
        val lastPhone = SPUtils.getInstance().getString("LoginPhone")
        if (lastPhone.isNotEmpty()) {
            // The prefill runs before the change listener is attached, so any non-empty saved
            // value enables sbDone without passing the 11-character check.
            isFullPhone = true
            sbDone.isEnabled = isFullPhone
            etPhone.setTextEx(lastPhone)
        }

        etPhone.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                // An entry of exactly 11 characters enables the button; 10 or 12 characters, or an
                // empty field, disable it.
                isFullPhone = s != null && s.isNotEmpty() && s.length == 11
                sbDone.isEnabled = isFullPhone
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
            // The format check runs before the emptiness check, so an empty entry is rejected here
            // with the format message.
            if (!RegexUtils.isMobileSimple(etPhone.textEx)) {
                showToast("请输入正确的手机号码")
                return@setOnClickListener
            }

            if (etPhone.textEx.isEmpty()) {
                showToast("请输入手机号")
                return@setOnClickListener
            }
            // The number is stored before navigating, so the prefill in initView finds it on the
            // next visit even if the code step is abandoned.
            SPUtils.getInstance().put("LoginPhone", etPhone.textEx)

            PhoneCodeActivity.startActivity(this, etPhone.textEx, 3)
        }
    }

    override fun initData() {

    }
}
