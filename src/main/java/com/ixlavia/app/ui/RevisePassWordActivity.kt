/*
 * Takes a phone number, defaulting to the one last saved under "LoginPhone", and passes it to
 * PhoneCodeActivity for the code step of a password change. Each accepted click writes the number
 * back, so the field is pre-filled on the next visit.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.text.Editable
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.activity_revise_pass_word.*

/**
 * 修改密码页面
 */
class RevisePassWordActivity : BaseActivity() {

    private var isFullPhone = false


    override fun setLayoutId(): Int {
        return R.layout.activity_revise_pass_word
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            if (action == 2) {
                finish()
            }
        }
        val phone = SPUtils.getInstance().getString("LoginPhone")
        // A stored number enables the button at once, without the length check that the listener
        // applies.
        if (phone.isNotEmpty()) {
            isFullPhone = true
            sbDone.isEnabled = isFullPhone
            etPhone.setTextEx(phone)
        }
        etPhone.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(p0: Editable?) {
                // Exactly 11 characters are required, so a 10- or 12-character entry keeps the
                // button disabled.
                isFullPhone = p0 != null && p0.isNotEmpty() && p0.length == 11
                sbDone.isEnabled = isFullPhone
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        sbDone.setOnClickListener {
            when {
                // The button is enabled only at length 11, but the format is checked again here
                // before anything is saved or opened.
                !RegexUtils.isMobileSimple(etPhone.textEx) -> {
                    showToast("请输入正确的手机号码")
                    return@setOnClickListener
                }
                etPhone.textEx.isEmpty() -> {
                    showToast("请输入手机号")
                    return@setOnClickListener
                }
                else -> {
                    //保存将要登录的手机号
                    SPUtils.getInstance().put("LoginPhone", etPhone.textEx)
                    //跳转短信验证
                    PhoneCodeActivity.startActivity(this, etPhone.textEx, 4)
                }
            }
        }
    }

    override fun initData() {

    }

}
