/*
 * Lists the user's temporary-access entries in groups and logs the user into a chosen school in
 * TEMPORARY mode. initData queries the list for the current userId. The result becomes sorted
 * TemporaryDateBean groups, and the LoadingLayout shows empty, content or error. Tapping a
 * TemporaryBean writes the school session values, keeps a rollback for them and sends the login
 * request. On success the app restarts at CeCollegeActivity; on failure the rollback restores the
 * earlier values.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TemporaryBean
import com.ixlavia.app.data.bean.TemporaryDateBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.vm.TemporaryAccessViewModel
import com.ixlavia.app.ui.adapter.TemporaryAccessAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.activeId
import com.ixlavia.base.keepSchoolPrefs
import com.ixlavia.base.schoolId
import com.ixlavia.base.schoolName
import com.ixlavia.base.schoolType
import com.ixlavia.base.temporary
import com.ixlavia.base.tenantId
import com.ixlavia.base.userId
import com.ixlavia.base.visitFlag
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TemporaryAccessActivity : BaseVMActivity<TemporaryAccessViewModel>() {

    private val mAdapter by lazy { TemporaryAccessAdapter() }
    /**
     * Set on each tap before the login request and cleared on either outcome, so a rollback is
     * applied at most once and never to a later request's result.
     */
    private var mSchoolRollback: (() -> Unit)? = null

    override fun initVM(): TemporaryAccessViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.run {
            mSchoolUserLoginStatus.observe(this@TemporaryAccessActivity, Observer {
                if (it.showLoading) showProgressDialog("正在加载") else dismissProgressDialog()
                it.showSuccess?.let {
                    // Clearing it first means a success keeps the newly written school values.
                    mSchoolRollback = null
                    visitFlag = it.visitType
                    dismissProgressDialog()
                    temporary = true
                    // The existing CeCollegeActivity is closed and a fresh one is started.
                    // finishOtherActivities then closes everything else, including this screen, so
                    // only CeCollegeActivity stays open.
                    ActivityUtils.finishActivity(CeCollegeActivity::class.java)
                    CeCollegeActivity.startActivity(this@TemporaryAccessActivity, null)
                    ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
                }
                it.showError?.let {
                    mSchoolRollback?.invoke()
                    mSchoolRollback = null
                    showToast(it)
                    dismissProgressDialog()
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
            mTemporaryListStatus.observe(this@TemporaryAccessActivity) {
                it.showSuccess?.let {
                    if (it.isEmpty()) {
                        findViewById<LoadingLayout>(R.id.loading).showEmpty()
                    } else {
                        val temporaryList = mutableListOf<TemporaryDateBean>()
                        for (item in it) {
                            // Each entry's key and value become one group; toMutableList copies
                            // the value into a new list held by that group.
                            temporaryList.add(TemporaryDateBean(item.key, item.value.toMutableList()))
                        }
                        if (temporaryList.isEmpty()){
                            findViewById<LoadingLayout>(R.id.loading).showEmpty()
                        }else{
                            // sort() orders the groups by TemporaryDateBean's own compareTo.
                            temporaryList.sort()
                            mAdapter.setList(temporaryList)
                            findViewById<LoadingLayout>(R.id.loading).showContent()
                        }
                    }

                }
                // The error view's retry handler, set in initView, reloads the list.
                it.showError?.let {
                    showToast(it)
                    findViewById<LoadingLayout>(R.id.loading).showError()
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
        findViewById<CommonTitleBar>(R.id.titleBar).setListener(CommonTitleBar.OnTitleBarListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        })

        val loadingLayout = findViewById<LoadingLayout>(R.id.loading)
        loadingLayout.setErrorText("服务器好像出了点问题，请稍后再试")
        loadingLayout.setRetryText("加载失败，请点我重试")
        // Retry shows the loading view first, because the list observer switches it to empty,
        // content or error only once a result arrives.
        loadingLayout.setRetryListener {
            loadingLayout.showLoading()
            initData()
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            // Clicks on items that are not TemporaryBean are ignored.
            if (item is TemporaryBean) {
                // The previous values are kept so that a failed login puts them back.
                mSchoolRollback = keepSchoolPrefs()
                // Both tenantId and schoolId take the item's tenantId. The prefs are written
                // before the body is built, so the body reads the new schoolId.
                tenantId = item.tenantId
                schoolId = item.tenantId
                schoolName = item.universityName
                schoolType = item.tenantChildType
                val body = SchoolUserLoginBody(
                    activeId, "TEMPORARY", schoolId, com.ixlavia.base.userId
                )
                mViewModel.schoolUserLogin(body)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initData() {
        mViewModel.queryTemporaryList(com.ixlavia.base.userId)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_temporary_access
    }
}
