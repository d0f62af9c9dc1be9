/*
 * Shows the user's current company in a header, lists their other companies, and switches the
 * default tenant when a passed one is tapped. initData asks the view model for the company list,
 * and its result fills both the header and the adapter. Tapping an item with status PASS stores it
 * in pendingItem and requests the switch. A successful switch writes the new session values, posts
 * login_logout and closes the screen. Both observers handle error codes 40001 and 40008 the same
 * way.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ApplyRecordsBean
import com.ixlavia.app.data.vm.SwitchCompanyViewModel
import com.ixlavia.app.ui.adapter.SwitchCompanyAdapter2
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.GlideApp
import com.ixlavia.base.applicationId
import com.ixlavia.base.employeeId
import com.ixlavia.base.tenantId
import com.ixlavia.base.tenantName
import com.ixlavia.base.token
import com.ixlavia.base.userId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SwitchCompanyActivity : BaseVMActivity<SwitchCompanyViewModel>() {

    /**
     * Created lazily, so the click listener set in initView and the list observer work on the same
     * adapter instance.
     */
    private val mAdapter by lazy { SwitchCompanyAdapter2() }

    /**
     * Holds the item whose switch request is in flight. It is read only when the switch succeeds
     * and is never cleared, so a later tap simply replaces it.
     */
    private var pendingItem: ApplyRecordsBean? = null

    override fun initVM(): SwitchCompanyViewModel = getViewModel()


    /**
     * Each status object can carry loading, success, error and an error code at once, so the
     * checks in both observers are independent rather than exclusive.
     */
    override fun startObserve() {
        mViewModel.run {
            mSwitchTenantDefaultStatus.observe(this@SwitchCompanyActivity, Observer {
                if (it.showLoading) showProgressDialog("正在加载") else dismissProgressDialog()
                it.showSuccess?.let {
                    // If pendingItem is null, tenantName keeps its old value while the other
                    // session fields are still overwritten from the response.
                    pendingItem?.let { item -> tenantName = item.tenantName }
                    applicationId = it.applicationId
                    employeeId = it.employeeId
                    tenantId = it.tenantId
                    token = it.token
                    com.ixlavia.base.userId = it.userId
                    // login_logout is posted only after every session field is written, so
                    // listeners read the new tenant; finish then returns to the previous screen.
                    LiveEventBus.get("login_logout", Boolean::class.java).post(true)
                    finish()
                }
                it.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }
                // These checks run whether or not showSuccess or showError is set: 40001 logs the
                // user out, and 40008 posts a handler_999 event.
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
            mMyCompanyListStatus.observe(this@SwitchCompanyActivity) {
                it.showSuccess?.let {
                    if (it.isNotEmpty()) {
                        val itemList = mutableListOf<ApplyRecordsBean>()
                        for (item in it) {
                            // Splits the list by the stored tenantId: the matching entry fills the
                            // header and every other entry goes to the adapter. For example, three
                            // companies with one match leave two rows in the list.
                            if (item.tenantId == tenantId) {
                                //这是当前企业信息
                                findViewById<TextView>(R.id.tvCompanyName).text = item.tenantName
                                findViewById<TextView>(R.id.tvCompanyType).text =
                                    item.platformTenantName
                                val defTenantLogo = item.echoMap?.dEF__TENANT__LOGO
                                // Only the first logo entry is used. Its url is preferred, and its
                                // path is used when the url is null or empty; with no logo entries
                                // the image view is left untouched.
                                if (!defTenantLogo.isNullOrEmpty()) {
                                    if (defTenantLogo[0].url.isNullOrEmpty()) {
                                        // error shows the default company logo when the load
                                        // fails, and fallback shows it when the model is null.
                                        GlideApp.with(this@SwitchCompanyActivity)
                                            .load(defTenantLogo[0].path)
                                            .error(R.mipmap.icon_company_logo)
                                            .fallback(R.mipmap.icon_company_logo)
                                            .into(findViewById<ImageView>(R.id.ivCompanyLogo))
                                    } else {
                                        GlideApp.with(this@SwitchCompanyActivity)
                                            .load(defTenantLogo[0].url)
                                            .error(R.mipmap.icon_company_logo)
                                            .fallback(R.mipmap.icon_company_logo)
                                            .into(findViewById<ImageView>(R.id.ivCompanyLogo))
                                    }
                                }
                            } else {
                                itemList.add(item)
                            }
                        }
                        // When the only company is the current one, setList is skipped, so any
                        // rows already in the adapter stay.
                        if (itemList.isNotEmpty()) {
                            mAdapter.setList(itemList)
                        }
                    }
                }
                it.showError?.let {
                    showToast(it)
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener(CommonTitleBar.OnTitleBarListener { v, action, extra ->
            if (action == 2) {
                finish()
            }
        })

        // Only PASS items start a switch. WAIT, REFUSE, CANCEL and LEAVE show a toast, and a null
        // or any other status does nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            when (mAdapter.getItem(position).applyStatus?.code) {
                "PASS" -> {
                    // tenantName is written only once the switch request succeeds.
                    pendingItem = mAdapter.getItem(position)
                    mViewModel.switchTenantDefault(mAdapter.getItem(position).tenantId)
                }
                "WAIT" -> {
                    showToast("审核中，不可切换")
                }
                "REFUSE" -> {
                    showToast("未通过，不可切换")
                }
                "CANCEL" -> {
                    showToast("取消审核，不可切换")
                }
                "LEAVE" -> {
                    showToast("已离职，不可切换")
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<LinearLayout>(R.id.llAdd).setOnClickListener {
            BaseConstants.join_company_flag = true
            ActivityUtils.startActivity(ChooseJoinCompanyActivity::class.java)
        }
        // A join_company event reloads the company list, so a newly joined company appears without
        // reopening this screen.
        LiveEventBus.get("join_company", Boolean::class.java).observe(this
        ) {
            initData()
        }

    }

    /**
     * Only starts the fetch; the result arrives through mMyCompanyListStatus in startObserve.
     */
    override fun initData() {
        mViewModel.getMyCompanyList()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_switch_company
    }


}
