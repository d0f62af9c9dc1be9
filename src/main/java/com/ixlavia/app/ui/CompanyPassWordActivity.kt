/*
 * Password step of company registration. It receives the mobile number and SMS code as intent
 * extras and enables submit only while both password fields are non-empty. On submit it checks
 * that the two entries match, then calls register on the view model. Two observers chain the rest:
 * a finished registration triggers getUserInfo2, and a finished user-info load marks the user
 * logged in, opens CompanyTrialActivity and finishes the earlier login screens and this one.
 * Errors from either stage are shown as toasts.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.CompanyPassWordViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ListModel
import com.ixlavia.base.setLoginState
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CompanyPassWordActivity : BaseVMActivity<CompanyPassWordViewModel>() {

    /**
     * This is how the Mobile and SMS extras are supplied; the lazy fields and the forced unwraps
     * below depend on them.
     */
    companion object {
        /**
         * 打开CompanyPassWordActivity
         */
        fun startActivity(context: Context, mobile: String, sms: String) {
            val intent = Intent(context, CompanyPassWordActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Mobile", mobile)
            bundle.putString("SMS", sms)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Read from the launching intent on first access; null if the screen was started without the
     * extras.
     */
    private val mSms: String? by lazy { intent.extras?.getString("SMS") }
    private val mMobile: String? by lazy { intent.extras?.getString("Mobile") }
    /**
     * Each flag records whether its field is non-empty; the button is enabled only when both are
     * true, whichever field changed last.
     */
    private var isFullPassWord = false
    private var isFullPassWordAgain = false

    override fun setLayoutId(): Int {
        return R.layout.activity_company_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == 4) {
                finish()
            }
        }

        findViewById<XEditText>(R.id.etPassWord).setOnXTextChangeListener(object :
            XEditText.OnXTextChangeListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                isFullPassWord = !s.isNullOrEmpty()
                findViewById<SuperButton>(R.id.sbDone).isEnabled = isFullPassWordAgain && isFullPassWord
            }
        })

        findViewById<XEditText>(R.id.etPassWordAgain).setOnXTextChangeListener(object :
            XEditText.OnXTextChangeListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                isFullPassWordAgain = !s.isNullOrEmpty()
                findViewById<SuperButton>(R.id.sbDone).isEnabled = isFullPassWordAgain && isFullPassWord
            }
        })

        findViewById<SuperButton>(R.id.sbDone).setOnClickListener {
            // Checked in order: first field empty, second field empty, then exact string equality;
            // for example, abc and abd reach the mismatch toast and nothing is sent.
            if (findViewById<XEditText>(R.id.etPassWord).textEx.isEmpty()) {
                showToast("请输入密码")
                return@setOnClickListener
            } else if (findViewById<XEditText>(R.id.etPassWordAgain).textEx.isEmpty()) {
                showToast("请再次输入密码")
                return@setOnClickListener
            } else if (findViewById<XEditText>(R.id.etPassWord).textEx != findViewById<XEditText>(R.id.etPassWordAgain).textEx) {
                showToast("二次输入密码不一致，请重新输入")
                return@setOnClickListener
            } else {
                // The forced unwraps throw if the screen was opened without both extras.
                mViewModel.register(
                    mMobile!!,
                    mSms!!,
                    findViewById<XEditText>(R.id.etPassWord).textEx
                )
            }
        }
    }

    override fun initVM(): CompanyPassWordViewModel = getViewModel()

    override fun initData() {

    }

    override fun startObserve() {
        mViewModel.mLoginStatus.observe(this) {
            // The progress dialog follows showLoading on every emission; showEnd and showError
            // also dismiss it.
            if (it.showLoading) {
                showProgressDialog("正在注册中")
            } else {
                dismissProgressDialog()
            }

            if (it.showEnd) {
                dismissProgressDialog()
                showToast("注册成功")
                // User info is fetched only after registration reports completion; its result
                // arrives on mInfo2Status below.
                mViewModel.getUserInfo2()
            }

            it.showError?.let { errorMsg ->
                dismissProgressDialog()
                showToast(errorMsg)
            }
        }

        mViewModel.mInfo2Status.observe(this) {
            if (it.showEnd) {
                setLoginState(true)
                // Login state is set before leaving. Finishing PhoneCodeActivity and
                // CompanyLoginActivity removes the earlier steps, so pressing back on the trial
                // screen does not return to them.
                CompanyTrialActivity.startActivity(this,mMobile!!,mSms!!)
                ActivityUtils.finishActivity(PhoneCodeActivity::class.java)
                ActivityUtils.finishActivity(CompanyLoginActivity::class.java)
                finish()
            }

            it.showError?.let { e ->
                showToast(e)
            }
            // 40001：退出登录
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            // 40008：通知 handler_999
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }
}
