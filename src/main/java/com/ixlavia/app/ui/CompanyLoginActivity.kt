/*
 * Phone-entry screen of the company login flow. It prefills the number last saved under
 * "LoginPhone" and keeps isFullPhone in step with whether the field holds exactly 11 characters.
 * On submit it checks the terms checkbox and non-empty input, then stores the number and opens
 * PhoneCodeActivity.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.text.Editable
import androidx.appcompat.widget.AppCompatCheckBox
import com.allen.library.SuperButton
import com.blankj.utilcode.util.SPUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.CompanyLoginViewModel
import com.ixlavia.base.BaseVMActivity
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CompanyLoginActivity : BaseVMActivity<CompanyLoginViewModel>(){

    private var isFullPhone = false

    override fun setLayoutId(): Int {
        return R.layout.activity_company_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Title bar action 4 closes this screen; other actions are ignored.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == 4) {
                finish()
            }
        }

        val phone: String = SPUtils.getInstance().getString("LoginPhone")
        if (phone.isNotEmpty()) {
            isFullPhone = true
            findViewById<SuperButton>(R.id.sbDone).isEnabled = isFullPhone
            findViewById<XEditText>(R.id.etPhone).setTextEx(phone)
        }

        findViewById<XEditText>(R.id.etPhone).setOnXTextChangeListener(object :
            XEditText.OnXTextChangeListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Example: 10 characters gives false and disables the button, 11 gives true; null
                // or empty text also gives false.
                isFullPhone = !(s.isNullOrEmpty() || s.length != 11)
                findViewById<SuperButton>(R.id.sbDone).isEnabled = isFullPhone
            }
        })

        // This runs after the prefill, so the button starts enabled whatever was stored; until the
        // field is edited, only the click checks below stop a submit.
        findViewById<SuperButton>(R.id.sbDone).isEnabled = true
        findViewById<SuperButton>(R.id.sbDone).setOnClickListener {
            // Checks run in order: consent first, then an empty field; a length other than 11 is
            // not rejected here.
            if (!findViewById<AppCompatCheckBox>(R.id.checkBox).isChecked) {
                showToast("请先阅读并同意使用条款和隐私政策")
                return@setOnClickListener
            } else if (findViewById<XEditText>(R.id.etPhone).textEx.isEmpty()) {
                showToast("请输入手机号")
                return@setOnClickListener
            } else {
                // 保存一下手机号，下次登录输入会自动填写
                SPUtils.getInstance().put("LoginPhone",findViewById<XEditText>(R.id.etPhone).textEx)
                // The number is saved before navigating, so the next visit prefills it even if the
                // code step is abandoned.
                PhoneCodeActivity.startActivity(this, findViewById<XEditText>(R.id.etPhone).textEx, 2)
            }
        }
    }

    override fun initVM(): CompanyLoginViewModel = getViewModel()

    override fun initData() {
    }

    override fun startObserve() {
    }
}
