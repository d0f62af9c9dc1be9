/*
 * Lists the current user's apply records under a horizontal row of status tabs that filter them,
 * and lets the user enter a school by tapping a record. initData asks the view model for the
 * records. The records observer caches the full list in recordsData and shows it, so tab clicks
 * can filter that cache locally without another request. Tapping a record saves a rollback of the
 * school prefs, writes the record's tenant into them and asks for a temporary school login. The
 * login observer then either opens CeCollegeActivity as the only remaining screen or restores the
 * previous prefs on error.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AuditRecordsSortBean
import com.ixlavia.app.data.bean.StudentApplyAuthBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.vm.AuditRecords2ViewModel
import com.ixlavia.app.ui.adapter.AuditRecordsAdapter2
import com.ixlavia.app.ui.adapter.AuditRecordsSortAdapter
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

class AuditRecords2Activity: BaseVMActivity<AuditRecords2ViewModel>() {


    /**
     * Adapter for the status tab row; the tab at position 0 shows every record, and every other
     * tab filters by its own type.
     */
    private val mAdapter1: AuditRecordsSortAdapter by lazy {
        AuditRecordsSortAdapter()
    }

    /**
     * Adapter for the record list; it is handed either the full cached list or a filtered copy of
     * it.
     */
    private val mAdapter: AuditRecordsAdapter2 by lazy {
        AuditRecordsAdapter2()
    }

    override fun initVM(): AuditRecords2ViewModel = getViewModel()

    /**
     * Full list from the last successful non-empty query, kept so that tab clicks can refilter
     * without reloading.
     */
    private val recordsData: MutableList<StudentApplyAuthBean>  = mutableListOf()
    /**
     * Restores the school prefs saved before a login attempt; it is set only while a login started
     * here is pending, cleared on success, and run at most once on error.
     */
    private var mSchoolRollback: (() -> Unit)? = null

    override fun startObserve() {
        mViewModel.run {
            // Drives the progress dialog and the outcome of the temporary school login started
            // from a record click.
            mSchoolUserLoginStatus.observe(this@AuditRecords2Activity, Observer {
                if(it.showLoading){
                    showProgressDialog("正在加载")
                }else{
                    dismissProgressDialog()
                }
                // On success the rollback is dropped so the new school prefs stay, and temporary
                // is set. CeCollegeActivity is then recreated: any existing instance is finished,
                // a new one is started, and every other activity, this one included, is finished.
                it.showSuccess<VisitBean>()?.apply {
                    visitFlag = visitType
                    dismissProgressDialog()
                    mSchoolRollback = null
                    temporary = true
                    ActivityUtils.finishActivity(CeCollegeActivity::class.java)
                    CeCollegeActivity.startActivity(this@AuditRecords2Activity,null)
                    ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
                }
                // Restores the prefs written before the tap, clears the rollback so a later error
                // cannot run it again, then shows the error text.
                it.showError?.apply {
                    mSchoolRollback?.invoke()
                    mSchoolRollback = null
                    showToast(this)
                    dismissProgressDialog()
                }
                if(it.errorCode == 40001){
                    LogoutUtils.logOut()
                }
                if(it.errorCode == 40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })

            mApplyRecordsStatus.observe(this@AuditRecords2Activity, Observer {
                it.showSuccess<MutableList<StudentApplyAuthBean>>()?.apply {
                    // A null or empty list shows the empty view.
                    if(isNullOrEmpty()){
                        findViewById<LoadingLayout>(R.id.loading).showEmpty()
                    }else {

                        // The cache is replaced rather than appended to, so a retry or a second
                        // emission does not duplicate records.
                        if(recordsData.size>0){
                            recordsData.clear()
                        }
                        recordsData.addAll(this)
                        mAdapter.setList(this)
                        findViewById<LoadingLayout>(R.id.loading).showContent()
                    }
                }
                // A failure shows the error view, whose retry listener set in initView reloads the
                // records.
                it.showError?.apply {
                    showToast(this)
                    findViewById<LoadingLayout>(R.id.loading).showError()
                }
                if(it.errorCode == 40001){
                    LogoutUtils.logOut()
                }
                if(it.errorCode == 40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, _ ->
            // 2: left button (back)
            if (action == 2) {
                finish()
            }
        }

        // Marks the tapped tab, then rebuilds the list from recordsData instead of querying again.
        mAdapter1.setOnItemClickListener { adapter, view, position ->
            mAdapter1.setSchoolChecked(position)
            when{
                position==0->{
                    if(recordsData.isNotEmpty()){
                        mAdapter.setList(recordsData)
                        findViewById<LoadingLayout>(R.id.loading).showContent()
                    }else{
                        findViewById<LoadingLayout>(R.id.loading).showEmpty()
                    }
                }
                else->{
                    // Other tabs keep only the records whose state equals that tab's type; if none
                    // match, or nothing is cached, the empty view is shown.
                    val state = mAdapter1.getItem(position).type
                    if(recordsData.isNotEmpty()){
                        val dd = mutableListOf<StudentApplyAuthBean>()
                        for (item in recordsData) {
                            if(item.state == state){
                                dd.add(item)
                            }
                        }
                        if(dd.isNotEmpty()){
                            mAdapter.setList(dd)
                            findViewById<LoadingLayout>(R.id.loading).showContent()
                        }else{
                            findViewById<LoadingLayout>(R.id.loading).showEmpty()
                        }
                    }else{
                        findViewById<LoadingLayout>(R.id.loading).showEmpty()
                    }
                }

            }

        }
        //构建流水穴设置
        findViewById<RecyclerView>(R.id.recyclerView1).let {
            val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.layoutManager = linearLayoutManager
            it.adapter = mAdapter1
        }
        // mutableSetOf keeps insertion order, so the tabs appear in the order they are added. The
        // first tab, created checked, sits at position 0, the unfiltered tab.
        val flowList = mutableSetOf<AuditRecordsSortBean>()
        val flow1 = AuditRecordsSortBean("2", true)
        val flow2 = AuditRecordsSortBean("1", false)
        val flow3 = AuditRecordsSortBean("0", false)
        val flow4 = AuditRecordsSortBean("-1", false)
        flowList.add(flow1);flowList.add(flow2)
        flowList.add(flow3);flowList.add(flow4)
        mAdapter1.setList(flowList.toList())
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
            setOnItemClickListener{_,_,position ->
                val item = getItem(position)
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
                    // The body combines activeId, the fixed mode "TEMPORARY", the new schoolId and
                    // the stored userId; the answer arrives in mSchoolUserLoginStatus.
                    val body = SchoolUserLoginBody(activeId, "TEMPORARY", schoolId, com.ixlavia.base.userId)
                    mViewModel.schoolUserLogin(body)
                }

            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

    }

    override fun initData() {
        // Also called by the retry listener; the result arrives in mApplyRecordsStatus.
        mViewModel.queryApplyRecords2(com.ixlavia.base.userId)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_audit_records2
    }

}
