/*
 * Shows a confirmation screen and refreshes the user's info in the background. initData asks the
 * view model for getUserInfo2, and startObserve reacts to mInfo2Status: it shows or hides a
 * progress dialog, sets the shared loginState flag once the request ends, shows any error text,
 * and handles two server error codes. The back key is consumed, so the user leaves through sbKnow,
 * which opens Main2Activity and closes this screen.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.JoinCompanySuccessViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.loginState
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_join_company_success.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class JoinCompanySuccessActivity : BaseVMActivity<JoinCompanySuccessViewModel>() {

    override fun setLayoutId() = R.layout.activity_join_company_success

    override fun initVM() = getViewModel<JoinCompanySuccessViewModel>()

    // The back key is swallowed on this screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        sbKnow.setOnClickListener {
            ActivityUtils.startActivity(Main2Activity::class.java)
            finish()
        }
    }

    override fun initData() {
        mViewModel.getUserInfo2()
    }

    override fun startObserve() {
        mViewModel.mInfo2Status.observe(
                this, Observer {
                    if (it.showLoading) {
                        showProgressDialog("正在加载")
                    } else {
                        dismissProgressDialog()
                    }

                    if (it.showEnd) {
                        dismissProgressDialog()
                        // loginState is set only when showEnd is true, not on an error status.
                        loginState = true
                    }

                    if (it.showError != null) {
                        dismissProgressDialog()
                        showToast(it.showError!!)
                    }

                    // Error code 40001 logs the user out, while 40008 posts true on the
                    // LiveEventBus channel "handler_999".
                    if (it.errorCode == 40001) {
                        LogoutUtils.logOut()
                    }

                    if (it.errorCode == 40008) {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }
        )
    }
}
