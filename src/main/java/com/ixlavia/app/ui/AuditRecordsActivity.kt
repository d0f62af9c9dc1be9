/*
 * Shows the current user's apply records grouped by the keys of a map, and lets the user enter a
 * school by tapping a record. initData asks the view model for a map from key to records. The
 * observer turns each entry into an AuditRecordDateBean, sorts the results by that bean's natural
 * order and hands them to the adapter. Tapping a record saves a rollback of the school prefs,
 * writes the record's tenant into them and asks for a temporary school login. The login observer
 * either opens CeCollegeActivity as the only remaining screen or restores the prefs on error.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AuditRecordDateBean
import com.ixlavia.app.data.bean.StudentApplyAuthBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.vm.AuditRecordsViewModel
import com.ixlavia.app.ui.adapter.AuditRecordsAdapter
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

class AuditRecordsActivity : BaseVMActivity<AuditRecordsViewModel>() {

    override fun initVM(): AuditRecordsViewModel = getViewModel()

    private val mAdapter: AuditRecordsAdapter by lazy {
        AuditRecordsAdapter()
    }
    /**
     * Restores the school prefs saved before a login attempt; it is set only while a login started
     * here is pending, cleared on success, and run at most once on error.
     */
    private var mSchoolRollback: (() -> Unit)? = null

    override fun startObserve() {
        mViewModel.run {

            mSchoolUserLoginStatus.observe(this@AuditRecordsActivity, Observer {
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                // Success keeps the new prefs by dropping the rollback and sets temporary. It then
                // leaves CeCollegeActivity as the only activity: the old instance is finished, a
                // new one is started, and all others are finished, this one included.
                it.showSuccess<VisitBean>()?.apply {
                    visitFlag = visitType
                    dismissProgressDialog()
                    mSchoolRollback = null
                    temporary = true
                    ActivityUtils.finishActivity(CeCollegeActivity::class.java)
                    CeCollegeActivity.startActivity(this@AuditRecordsActivity, null)
                    ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
                }
                // Restores the prefs from before the tap, clears the rollback so it cannot run
                // twice, then shows the error.
                it.showError?.apply {
                    mSchoolRollback?.invoke()
                    mSchoolRollback = null
                    showToast(this)
                    dismissProgressDialog()
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })

            mApplyRecordsStatus.observe(this@AuditRecordsActivity, Observer {
                it.showSuccess<HashMap<String, MutableList<StudentApplyAuthBean>>>()
                    ?.apply {
                        // A null or empty map shows the empty view.
                        if (isNullOrEmpty()) {
                            findViewById<LoadingLayout>(R.id.loading).showEmpty()
                        } else {
                            // Builds one AuditRecordDateBean per map entry, pairing the key with
                            // its list of records.
                            val data = ArrayList<AuditRecordDateBean>()
                            forEach { item ->
                                data.add(AuditRecordDateBean(item.key, item.value))
                            }
                            if (data.isEmpty()) {
                                findViewById<LoadingLayout>(R.id.loading).showEmpty()
                                return@apply
                            }
                            // A HashMap gives its entries in no fixed order, so sorting by
                            // AuditRecordDateBean's natural order is what fixes the display order.
                            data.sort()
                            mAdapter.setList(data)
                            findViewById<LoadingLayout>(R.id.loading).showContent()
                        }
                    }
                it.showError?.apply {
                    showToast(this)
                    // A failure shows the error view, whose retry button reloads the records
                    // through initData.
                    findViewById<LoadingLayout>(R.id.loading).showError()
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            // 2: left button (back)
            if (action == 2) {
                finish()
            }
        }

        //设置状态视图
        val layout = findViewById<LoadingLayout>(R.id.loading)
        layout.setErrorText("服务器好像出了点问题，请稍后再试")
        layout.setRetryText("加载失败，请点我重试")
        // Retry shows the loading view and repeats the same query as initData.
        layout.setRetryListener {
            layout.showLoading()
            initData()
        }

        mAdapter.run {
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                // The adapter can hold other item types; only StudentApplyAuthBean items start a
                // login, and taps on anything else are ignored.
                if (item is StudentApplyAuthBean) {
                    // The previous values are kept so that a failed login puts them back.
                    val schoolRollback = keepSchoolPrefs()
                    // The record's tenant id fills both tenantId and schoolId, and the login body
                    // below reads schoolId back.
                    tenantId = item.tenantId
                    schoolId = item.tenantId
                    schoolName = item.tenantName
                    // The rollback is stored and the login attempted only when the record carries
                    // qrCodeTenantResultVO.
                    item.qrCodeTenantResultVO?.apply {
                        mSchoolRollback = schoolRollback
                        schoolType = this.tenantChildType//学校类型
                        val body = SchoolUserLoginBody(activeId, "TEMPORARY", schoolId, com.ixlavia.base.userId)
                        mViewModel.schoolUserLogin(body)
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

    }

    override fun initData() {
        // Also called by the retry listener; the grouped map arrives in mApplyRecordsStatus.
        mViewModel.queryApplyRecords(com.ixlavia.base.userId)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_audit_records
    }
}
