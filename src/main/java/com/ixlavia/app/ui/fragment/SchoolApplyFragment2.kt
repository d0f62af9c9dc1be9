/*
 * Runs the same submit flow as SchoolApplyFragment, but its layout collects only a reason. The
 * name and department positions of AddVerifyBody are sent as null, next to the tenant id and name
 * from the arguments, the current user id and a fixed "0". Status updates from mAddVerifyStatus
 * drive the progress dialog and toasts. They also post on "close_show", which SchoolApplyPopup2
 * watches to dismiss itself.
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

class SchoolApplyFragment2 : BaseVMFragment<SchoolApplyViewModel>() {
    private val mTenantId by lazy { arguments?.getString("TenantId") }
    private val mTenantName by lazy { arguments?.getString("TenantName") }

    companion object {
        fun newInstance(tenantId: String?, tenantName: String?) = SchoolApplyFragment2().apply {
            arguments = Bundle().apply {
                putString("TenantId", tenantId)
                putString("TenantName", tenantName)
            }
        }
    }

    override fun setLayoutResId() = R.layout.fragment_school_apply2

    override fun initVM(): SchoolApplyViewModel = getViewModel()

    override fun initData() {
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Posting 3 lets the hosting popup close without a submit.
            LiveEventBus.get(
                "close_show",
                Int::class.java
            ).post(3)
        }
        requireView().findViewById<SuperButton>(R.id.sbSubmit).isEnabled = true
        requireView().findViewById<SuperButton>(R.id.sbSubmit).setOnClickListener {
            // Null is passed for the name and department because this layout has no such fields;
            // the reason text is read at click time.
            val body = AddVerifyBody(mTenantId, mTenantName, getUserId(), null, "0", null ,requireView().findViewById<XEditText>(
                R.id.etReason).textEx)
            mViewModel.addVerify(body)
        }
    }

    override fun startObserve() {
        mViewModel.mAddVerifyStatus.observe(this, {
            // A non-loading status always dismisses the dialog before the end and error branches
            // run.
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            // Posting 2 after success closes the hosting popup.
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

            // This is checked regardless of showError, so code 40001 logs the user out even when a
            // message is also toasted.
            if(it.errorCode == 40001){
                LogoutUtils.logOut()
            }

            // Code 40008 broadcasts true on "handler_999" to its subscribers.
            if(it.errorCode == 40008){
                LiveEventBus.get(
                    "handler_999",
                    Boolean::class.java
                ).post(true)
            }
        })

    }
}
