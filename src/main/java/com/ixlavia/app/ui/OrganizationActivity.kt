/*
 * Lists the tenants (classes or organizations) bound to the logged-in account and switches the
 * session to the one the user taps. initData watches the locally stored user id and asks the view
 * model for user info. When mInfoStatus reports showEnd, initOrg reads the stored tenant list
 * string, converts it and fills the adapter. A tap records tenantName and calls switchTenant. On
 * success, mSwitchStatus writes the new application, employee, tenant, user and token values into
 * the shared base properties and opens Main2Activity. In both observers, error code 40001 logs the
 * user out and 40008 posts true on "handler_999".
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.db.UserCase
import com.ixlavia.app.data.db.UserInfoCase
import com.ixlavia.app.data.vm.OrganizationViewModel
import com.ixlavia.app.ui.adapter.OrganizationAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.util.PhoneNumberReplaceUtil
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.TenantConverter
import com.ixlavia.base.applicationId
import com.ixlavia.base.employeeId
import com.ixlavia.base.tenantId
import com.ixlavia.base.tenantName
import com.ixlavia.base.token
import com.ixlavia.base.userId
import com.jeremyliao.liveeventbus.LiveEventBus
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class OrganizationActivity : BaseVMActivity<OrganizationViewModel>() {
    private val mAdapter by lazy { OrganizationAdapter() }

    override fun initVM(): OrganizationViewModel = getViewModel()


    override fun startObserve() {
        mViewModel.mInfoStatus.observe(this) {
            // The tenant list is read only after the info request reports its end, so initOrg
            // never runs before getUserInfo has finished.
            if (it.showEnd) { initOrg() }
            if (it.showError != null) { findViewById<LoadingLayout>(R.id.loading).showError() }
            if (it.errorCode == 40001) { LogoutUtils.logOut() }
            if (it.errorCode == 40008) { LiveEventBus.get("handler_999",Boolean::class.java).post(true) }
        }
        mViewModel.mSwitchStatus.observe(this) {
            // The dialog follows showLoading on every emission. The success and error branches
            // also dismiss it explicitly.
            if (it.showLoading) { showProgressDialog("正在加载") } else { dismissProgressDialog() }
            it.showSuccess?.let { success ->
                //切换成功后，保存当前租户信息
                dismissProgressDialog()
                // All session values are assigned before Main2Activity is started, so they are
                // already set when it launches.
                applicationId = success.applicationId
                employeeId = success.employeeId
                tenantId = success.tenantId
                com.ixlavia.base.userId = success.userId
                token = success.token
                ActivityUtils.startActivity(Main2Activity::class.java)
            }
            it.showError?.let { error ->
                dismissProgressDialog()
                showToast(error)
            }
            if (it.errorCode == 40001) { LogoutUtils.logOut() }
            if (it.errorCode == 40008) { LiveEventBus.get("handler_999",Boolean::class.java).post(true) }
        }
    }

    private fun initOrg(){
        UserInfoCase().loadTenantList().observe(this ) {
            // A null or empty stored string is ignored and leaves the loading view as it is. Only
            // a parsed result decides between the empty and content views.
            if(it.isNullOrEmpty()){
                return@observe
            }
            val data = TenantConverter().stringToObject(it)
            if(data == null || data.isEmpty()){
                findViewById<LoadingLayout>(R.id.loading).showEmpty()
            }else{
                // Null entries from the converter are dropped, so the adapter only receives
                // non-null tenants.
                mAdapter.setList(data.filterNotNull())
                findViewById<LoadingLayout>(R.id.loading).showContent()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<LoadingLayout>(R.id.loading).apply {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            // Retry switches back to the loading view and reruns the whole chain from the stored
            // user id.
            setRetryListener {
                showLoading()
                initData()
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            tenantName = mAdapter.getItem(position).name
            mViewModel.switchTenant(mAdapter.getItem(position).id)
        }
        // The saved login account is masked by phoneReplace before it appears in the tip text.
        val account = SPUtils.getInstance().getString("LoginAccount")
        findViewById<TextView>(R.id.tvOrgTip).apply {
            text = "${PhoneNumberReplaceUtil.phoneReplace(account)} 已在以下班别或组织绑定了账号，你可进入以下任一班别或组织"
        }
    }

    override fun initData() {
        val localUser = UserCase().userId
        localUser.observe(this) {
            // The user-info request is made only when a non-empty user id is stored.
            if(it.isNullOrEmpty()){
                return@observe
            }
            mViewModel.getUserInfo(it)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_app_organization
}
