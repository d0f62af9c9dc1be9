/*
 * Lets the user change their name. The done button is enabled only while the name field is
 * non-empty, and a click sends an EditUserInfoBody carrying just that name through
 * SetUserInfoViewModel. The mEditUserInfoStatus observer drives the progress dialog and toasts and
 * finishes the screen on success. Error code 40001 logs out, and 40008 posts true on handler_999.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.text.Editable
import com.allen.library.SuperButton
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.EditUserInfoBody
import com.ixlavia.app.data.vm.SetUserInfoViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 说明：修改用户信息
 */
class SetUserInfoActivity : BaseVMActivity<SetUserInfoViewModel>() {

    private var isFullName: Boolean = false


    override fun initVM(): SetUserInfoViewModel = getViewModel()


    override fun startObserve() {
        mViewModel.let {
            it.mEditUserInfoStatus.observe(this) { status ->
                if (status.showLoading) {
                    showProgressDialog("正在设置")
                } else {
                    dismissProgressDialog()
                }

                if (status.showEnd) {
                    dismissProgressDialog()
                    showToast("设置成功")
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

    override fun setLayoutId(): Int = R.layout.activity_set_user_info

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, type, _ ->
            when (type) {
                2 -> {
                    finish()
                }
                3 -> {
                    finish()
                }
            }
        }

        findViewById<XEditText>(R.id.etName).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only emptiness is checked, so a name made only of spaces still enables the
                // button.
                isFullName = s != null && s.isNotEmpty()
                findViewById<SuperButton>(R.id.sbDone).isEnabled = isFullName
            }
        })

        findViewById<SuperButton>(R.id.sbDone).setOnClickListener {
            // Of the nine positional arguments only the eighth, the typed name, is set; the other
            // eight are null.
            val editUserInfoBody = EditUserInfoBody(
                null, null, null, null, null, null, null,
                findViewById<XEditText>(R.id.etName).textEx,
                null
            )

            //修改用户信息
            mViewModel.editUserInfo(editUserInfoBody)
        }

    }

    override fun initData() {

    }

}
