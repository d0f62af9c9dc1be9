/*
 * Shows an employee identity-verification screen for one tenant. It loads the current application
 * state, then fills the form and the tenant header from it, and lets the user submit or resubmit a
 * name and department. Tenant id and name arrive as intent extras set by the companion starter.
 * Both the load and the submit go through the view model, whose two LiveData streams drive the
 * dialogs, toasts and form state. After a successful submit the activity reloads the state so the
 * screen is redrawn.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.AddVerifyBody
import com.ixlavia.app.data.vm.EmployeeVerifyViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.GlideApp
import com.ixlavia.base.getUserId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.fragment_employee_verify.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class EmployeeVerifyActivity : BaseVMActivity<EmployeeVerifyViewModel>() {

    /**
     * Read once on first access. It is null if the extra is missing, and that null is then passed
     * to both requests.
     */
    private val mTenantId: String? by lazy {
        intent.extras?.getString("TenantId")
    }
    private val mTenantName: String? by lazy {
        intent.extras?.getString("TenantName")
    }

    /**
     * Set by the name listener, which also enables or disables the submit button from the same
     * check.
     */
    private var isFullName = false

    override fun initVM() = getViewModel<EmployeeVerifyViewModel>()

    override fun startObserve() {
        // The loading flag shows or hides the dialog on every emission, whether or not a result or
        // error is also present.
        mViewModel.mApplyAuthStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let {
                dismissProgressDialog()
                // States are compared as strings. Any other state leaves the texts and fields
                // unchanged, while the tenant header below is still filled.
                if (it.state == "-2") {
                    tvStateTip.text = "亲爱的职工，欢迎您！"
                    tvVerifyState.text = "您当前还未完成职工身份认证，请先完成以下信息"
                    // The button is not enabled here; only the name listener enables it, once the
                    // name field has text.
                    sbSubmit.text = "提交"
                    etName.isEnabled = true
                    etDepartment.isEnabled = true
                } else if (it.state == "-1") {
                    tvStateTip.text = "已驳回"
                    tvVerifyState.text = it.approveComment
                    sbSubmit.text = "重新申请"
                    sbSubmit.isEnabled = true
                    // setText fires the name listener, which resets the button's enabled flag from
                    // this text. An empty user name therefore disables the button that was enabled
                    // just above.
                    etName.setText(it.userName)
                    etDepartment.setText(it.content)
                    etName.isEnabled = true
                    etDepartment.isEnabled = true
                } else if (it.state == "0") {
                    tvStateTip.text = "待认证"
                    tvVerifyState.text = "信息已提交，请等待认证"
                    sbSubmit.text = "我知道了"
                    sbSubmit.isEnabled = true
                    etName.setText(it.userName)
                    etDepartment.setText(it.content)
                    // The fields are locked while the application is pending, but the button stays
                    // enabled so a tap shows the waiting toast.
                    etName.isEnabled = false
                    etDepartment.isEnabled = false
                }


                it.qrCodeTenantResultVO?.let { tenantVO ->
                    if (!tenantVO.logo.isNullOrEmpty()) {
                        GlideApp.with(this@EmployeeVerifyActivity).load(tenantVO.logo)
                            .fallback(R.mipmap.app_default_image).error(R.mipmap.app_default_image)
                            .into(ivCollegeHead)
                    }
                    tvCollegeTip.text = tenantVO.abbreviation
                    tvCollegeName.text = tenantVO.name
                    // Hides the tags row when tags are null or empty, so no blank row is left.
                    if (tenantVO.tags.isNullOrEmpty()) {
                        rlTags.visibility = View.GONE
                    } else {
                        rlTags.visibility = View.VISIBLE
                        tvTags.text = tenantVO.tags
                    }
                }
            }
            it.showError?.let {
                showToast(it)
                dismissProgressDialog()
            }

            // Checked on every emission, separately from the success and error branches.
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get<Boolean>("handler_999")
                    .post(true)
            }
        }
        mViewModel.mAddVerifyStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("提交成功")
                // Reloading makes the state observer above redraw the screen from what the server
                // now returns.
                mViewModel.getApplyAuth(com.ixlavia.base.getUserId(), mTenantId)
            }
            it.showError?.let {
                showToast(it)
                dismissProgressDialog()
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get<Boolean>("handler_999")
                    .post(true)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // title bar action 4 switches school, action 1 logs out
        titleBar.setListener { _, action, _ ->
            when (action) {
                4 -> {
                    ActivityUtils.startActivity(JoinSchoolActivity::class.java)
                    finish()
                }
                1 -> {
                    LogoutUtils.logOut(false)
                }
            }
        }

        etName.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                isFullName = !s.isNullOrEmpty()
                sbSubmit.isEnabled = isFullName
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
        sbSubmit.setOnClickListener {
            // Dispatch depends on the label text set by the state observer. Changing a label there
            // without changing it here makes taps do nothing. Before the first load, the button
            // has whatever text the layout gives it.
            when (sbSubmit.text) {
                "提交", "重新申请" -> {
                    // The fourth argument is fixed to "0" and the last is null. The name and
                    // department are taken from the fields as typed.
                    val data = AddVerifyBody(
                        mTenantId,
                        mTenantName, com.ixlavia.base.getUserId(),
                        etName.textEx,
                        "0",
                        etDepartment.textEx,
                        null
                    )
                    mViewModel.addVerify(data)
                }
                "我知道了" -> {
                    showToast("请等待审核")
                }

            }
        }


        tvSwitchSchool.setOnClickListener {
            ActivityUtils.startActivity(JoinSchoolActivity::class.java)
            finish()
        }
    }

    override fun initData() {
        // The result of this startup fetch arrives through the observer registered in
        // startObserve.
        mViewModel.getApplyAuth(com.ixlavia.base.getUserId(), mTenantId)
    }

    override fun setLayoutId() = R.layout.fragment_employee_verify

    companion object {
        /**
         * The bundle keys must match the ones the lazy fields read. Null ids and names are stored
         * as they are.
         */
        fun startActivity(context: Context, tenantId: String?, tenantName: String?) {
            val intent = Intent(context, EmployeeVerifyActivity::class.java)
            val bundle = Bundle()
            bundle.putString("TenantId", tenantId)
            bundle.putString("TenantName", tenantName)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

}
