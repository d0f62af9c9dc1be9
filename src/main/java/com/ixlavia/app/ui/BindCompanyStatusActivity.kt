/*
 * Shows the state of the user's company application and offers a way to apply again. initData asks
 * the view model for the application. The observer on mMyApplyStatus turns each emitted state into
 * UI: a progress dialog while loading, a tip, company name and icon for four known status codes,
 * and a toast on error. Two specific error codes trigger either a logout or an event-bus post. The
 * bind button replaces this screen with ChooseJoinCompanyActivity.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.BindCompanyStatusViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * description ：申请记录界面
 */
class BindCompanyStatusActivity : BaseVMActivity<BindCompanyStatusViewModel>() {

    override fun initView(savedInstanceState: Bundle?) {
        // Only the left title-bar button is handled, and it closes the screen.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        findViewById<TextView>(R.id.tvBind).setOnClickListener {
            ActivityUtils.startActivity(ChooseJoinCompanyActivity::class.java)
            // Finishing after the start removes this screen from the back stack, so backing out of
            // the choose screen does not return to this status view.
            finish()
        }
    }

    override fun initData() {
        mViewModel.getMyApply()
    }


    override fun initVM(): BindCompanyStatusViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_bind_company_status
    }

    override fun startObserve() {
        // The loading, success and error parts of one state are checked independently and in this
        // order, so a single state can both fill the views and show a toast.
        mViewModel.mMyApplyStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            // Nothing changes unless the model, applyStatus and its code are all non-null. A code
            // other than the four below matches no branch and leaves the layout's initial views in
            // place. Every matched branch shows tvBind, and LEAVE and CANCEL share the same icon.
            it.showSuccess?.let { model ->
                model.applyStatus?.code?.let { state ->
                    when (state) {
                        "WAIT" -> {
                            findViewById<TextView>(R.id.tvStatusTip).text = "等待企业认证"
                            findViewById<TextView>(R.id.tvStatusCompany).text = model.tenantName
                            findViewById<ImageView>(R.id.ivStatusIcon).setImageResource(R.mipmap.icon_company_status1)
                            findViewById<TextView>(R.id.tvBind).visibility = View.VISIBLE
                        }
                        "LEAVE" -> {
                            findViewById<TextView>(R.id.tvStatusTip).text = "员工已离职"
                            findViewById<TextView>(R.id.tvStatusCompany).text = model.tenantName
                            findViewById<ImageView>(R.id.ivStatusIcon).setImageResource(R.mipmap.icon_company_status2)
                            findViewById<TextView>(R.id.tvBind).visibility = View.VISIBLE
                        }
                        "REFUSE" -> {
                            findViewById<TextView>(R.id.tvStatusTip).text = "企业认证未通过"
                            findViewById<TextView>(R.id.tvStatusCompany).text = model.tenantName
                            findViewById<ImageView>(R.id.ivStatusIcon).setImageResource(R.mipmap.icon_company_status3)
                            findViewById<TextView>(R.id.tvBind).visibility = View.VISIBLE
                        }
                        "CANCEL" -> {
                            findViewById<TextView>(R.id.tvStatusTip).text = "员工取消审核"
                            findViewById<TextView>(R.id.tvStatusCompany).text = model.tenantName
                            findViewById<ImageView>(R.id.ivStatusIcon).setImageResource(R.mipmap.icon_company_status2)
                            findViewById<TextView>(R.id.tvBind).visibility = View.VISIBLE
                        }
                    }
                }
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
            // Code 40001 logs the user out, and a null errorCode skips both code checks.
            if (it.errorCode != null && it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode != null && it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

}
