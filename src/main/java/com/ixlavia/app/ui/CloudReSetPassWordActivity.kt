/*
 * Lets a user set a new password after an SMS code step. startActivity packs mobile, code and a
 * type string into the intent, and the lazy fields read them back. Two text watchers enable the
 * done button only while both password fields are non-empty. The button's click handler checks
 * presence, equality and the isPassword pattern, then passes mobile, code and password to the view
 * model. startObserve reacts to the view model's reset status by showing or hiding a progress
 * dialog, reporting errors, and on success leaving the screen in a way chosen by the type.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ActivityUtils
import com.coder.zzq.smartshow.dialog.NotificationDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.CloudReSetPassWordViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CloudReSetPassWordActivity : BaseVMActivity<CloudReSetPassWordViewModel>() {

    /**
     * Read lazily from the extras written by startActivity, so the intent is only touched on first
     * use.
     */
    private val mSms by lazy { intent.extras?.getString("SMS") }
    private val mMobile by lazy { intent.extras?.getString("Mobile") }

    private val mType by lazy { intent.extras?.getString("Type") }

    companion object {
        fun startActivity(
            context: Context,
            mobile: String,
            sms: String,
            type: String?
        ) {
            val intent = Intent(context, CloudReSetPassWordActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Mobile", mobile)
            bundle.putString("SMS", sms)
            bundle.putString("Type", type)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun initVM(): CloudReSetPassWordViewModel = getViewModel<CloudReSetPassWordViewModel>()

    override fun startObserve() {
        // Each status update is handled in order: loading toggles the progress dialog, showEnd
        // finishes the flow, and a non-null showError dismisses the dialog and shows that message.
        mViewModel.mResetStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在重置")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("重置密码成功")
                // Type "1" closes both the forget-password screen and this one, and "2" logs out
                // through LogoutUtils with false; any other type only shows the toast and stays
                // here.
                if (mType == "1") {
                    ActivityUtils.finishActivity(CloudForgetPassWordActivity::class.java)
                    finish()
                } else if (mType == "2") {
                    LogoutUtils.logOut(false)
                }
            }
            it.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
        }
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only action value 4 closes the screen; every other title bar action is ignored.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            when(action){
                4 -> {
                    finish()
                }
            }
        }

        findViewById<XEditText>(R.id.etPassWord).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener{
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
                // The button needs both flags true, so each watcher updates its own flag and
                // recomputes the result from both.
                isFullPassWord = !s.isNullOrEmpty()
                findViewById<SuperButton>(R.id.sbDone).isEnabled = isFullPassWordAgain && isFullPassWord
            }

        })

        findViewById<XEditText>(R.id.etPassWordAgain).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener{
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
                isFullPassWordAgain = !s.isNullOrEmpty()
                findViewById<SuperButton>(R.id.sbDone).isEnabled = isFullPassWordAgain && isFullPassWord
            }

        })

        // Checks run in order and stop at the first failure: empty first field, empty second
        // field, mismatch, then the pattern rule, which shows the rules dialog instead of a toast.
        findViewById<SuperButton>(R.id.sbDone).setOnClickListener {
            if (findViewById<XEditText>(R.id.etPassWord).textEx.isEmpty()) {
                showToast("请输入密码")
                return@setOnClickListener
            }
            if (findViewById<XEditText>(R.id.etPassWordAgain).textEx.isEmpty()) {
                showToast("请再次输入密码")
                return@setOnClickListener
            }

            if (findViewById<XEditText>(R.id.etPassWord).textEx != findViewById<XEditText>(R.id.etPassWordAgain).textEx) {
                showToast("二次输入密码不一致，请重新输入")
                return@setOnClickListener
            }

            if (isPassword(findViewById<XEditText>(R.id.etPassWord).textEx).not()) {
                showPwTip()
                return@setOnClickListener
            }

            // Mobile and code come from the extras; startActivity always stores non-null values
            // for both.
            mViewModel.resetPassword(
                mMobile!!,
                mSms!!,
                findViewById<XEditText>(R.id.etPassWord).textEx
            )
        }
    }

    /**
     * Set only by the two text watchers; both must be true for the done button to be enabled.
     */
    private var isFullPassWord = false
    private var isFullPassWordAgain = false

    override fun setLayoutId(): Int = R.layout.activity_cloud_reset_password

    /**
     * 8-20位，大小写字母、数字和特殊字符组合，数字不能在前面，例如：Abc1234@
     *
     * 密码长度最短的为8个字符，最长的为20个字符;
     * 密码中的数字不能放在字符串的最前面
     * @param password 密码
     * @return 是否是密码
     */
    private fun isPassword(password: String): Boolean {
        // The first lookahead rejects a leading digit, and the next four reject a password that
        // has no non-word character, no uppercase letter, no digit or no lowercase letter.
        // Together they require all four kinds, with underscore not allowed, over 8 to 20
        // characters. For example, Abc1234@ passes, abc1234@ fails for lacking uppercase, and
        // 1Abc234@ fails for its leading digit.
        val matcher = "^(?![0-9])^(?![A-Za-z0-9]+\$)(?![a-z0-9\\W]+\$)(?![A-Za-z\\W]+\$)(?![A-Z0-9\\W]+\$)[a-zA-Z0-9\\W]{8,20}\$".toRegex()
        return matcher.matches(password)
    }

    private fun showPwTip() {
        // The dialog dismisses itself from its confirm button and is shown over this activity.
        NotificationDialog().apply {
            title("设置密码提示")
            message("请遵守以下密码设置规则：8-20位，大小写字母、数字和特殊字符组合，数字不能在前面，例如：Abc1234@")
            confirmBtn("我知道了") { _, _, _ ->
                dismiss()
            }
        }.also {
            it.showInActivity(this)
        }

    }
}
