/*
 * Collects a phone number and passes it to BindPhoneCodeActivity. A text listener sets isFullPhone
 * and enables the Done button only while the input is exactly 11 characters long. The click
 * handler then checks the text with RegexUtils.isMobileSimple before navigating. The view model is
 * created, but nothing is loaded or observed here.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.text.Editable
import com.allen.library.SuperButton
import com.blankj.utilcode.util.RegexUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.BindPhoneViewModel
import com.ixlavia.base.BaseVMActivity
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

class BindPhoneActivity : BaseVMActivity<BindPhoneViewModel>() {
    override fun initVM(): BindPhoneViewModel {
        return getViewModel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        findViewById<XEditText>(R.id.etPhone).setOnXTextChangeListener(object :
            XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // For example, 10 typed characters give false and disable Done, and the eleventh
                // enables it. A null or empty edit also gives false.
                isFullPhone = s != null && s.isNotEmpty() && s.length == 11
                findViewById<SuperButton>(R.id.sbDone).isEnabled = isFullPhone
            }

        })
        findViewById<SuperButton>(R.id.sbDone).setOnClickListener {
            // The length gate lets any 11 characters through, so this check rejects inputs that
            // fail the simple mobile-number pattern and keeps the user here with a toast.
            if (!RegexUtils.isMobileSimple(findViewById<XEditText>(R.id.etPhone).textEx)) {
                showToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            val textEx = findViewById<XEditText>(R.id.etPhone).textEx
            BindPhoneCodeActivity.startActivity(this, textEx)
        }
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun startObserve() {
    }

    private var isFullPhone = false
}
