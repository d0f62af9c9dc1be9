/*
 * Shows a form that sends a verification request for one tenant through SchoolApplyViewModel. The
 * tenant id and name come from the arguments that newInstance sets. On submit they are combined
 * with the current user id, the name, department and reason fields and a fixed "0" into an
 * AddVerifyBody. startObserve reacts to mAddVerifyStatus by toggling a progress dialog and
 * toasting results. It posts on the "close_show" channel, which SchoolApplyPopup watches to
 * dismiss itself.
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import android.widget.ImageView
import com.allen.library.SuperButton
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.AddVerifyBody
import com.ixlavia.app.data.vm.SchoolApplyViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.getUserId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SchoolApplyFragment : BaseVMFragment<SchoolApplyViewModel>() {
    private val mTenantId by lazy { arguments?.getString("TenantId") }
    private val mTenantName by lazy { arguments?.getString("TenantName") }

    companion object {
        fun newInstance(tenantId: String?, tenantName: String?) = SchoolApplyFragment().apply {
            arguments = Bundle().apply {
                putString("TenantId", tenantId)
                putString("TenantName", tenantName)
            }
        }
    }

    override fun setLayoutResId() = R.layout.fragment_school_apply

    override fun initVM(): SchoolApplyViewModel = getViewModel()

    override fun initData() {
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Posting 3 on "close_show" makes the hosting popup dismiss without submitting; 2 is
            // posted after a successful submit.
            LiveEventBus.get(
                "close_show",
                Int::class.java
            ).post(3)
        }
        requireView().findViewById<SuperButton>(R.id.sbSubmit).isEnabled = true
        requireView().findViewById<SuperButton>(R.id.sbSubmit).setOnClickListener {
            // Field text is read when the button is pressed, and the arguments are positional, so
            // their order must match AddVerifyBody's constructor.
            val body = AddVerifyBody(mTenantId, mTenantName, getUserId(), requireView().findViewById<XEditText>(
                R.id.etName).textEx, "0", requireView().findViewById<XEditText>(
                R.id.etDepartment).textEx,requireView().findViewById<XEditText>(
                R.id.etReason).textEx)
            mViewModel.addVerify(body)
        }
    }

    override fun startObserve() {
        mViewModel.mAddVerifyStatus.observe(this, {
            // Every status either shows or dismisses the dialog, so any non-loading state closes
            // it before the end and error branches run.
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            // On success the popup is closed by posting 2 on "close_show".
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("提交成功")
                LiveEventBus.get(
                    "close_show",
                    Int::class.java
                ).post(2)
            }
            it.showError?.let { error ->
                showToast(error)
                dismissProgressDialog()
            }

            // Error codes are checked separately from showError, so a status with code 40001
            // toasts its message, if any, and also logs the user out.
            if(it.errorCode == 40001){
                LogoutUtils.logOut()
            }

            // A 40008 status broadcasts true on "handler_999" to any subscriber of that channel.
            if(it.errorCode == 40008){
                LiveEventBus.get(
                    "handler_999",
                    Boolean::class.java
                ).post(true)
            }
        })
    }
}
