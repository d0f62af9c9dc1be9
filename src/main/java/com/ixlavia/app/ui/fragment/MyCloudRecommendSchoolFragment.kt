/*
 * Shows a list of schools loaded through the view model, with a horizontal row of tabs above it
 * that filters the list by each school's parent type, and lets the user enter a tapped school as a
 * temporary visitor. initData requests the list, and the observer keeps the full result in
 * schoolData, builds the tab list from it and passes both to the two adapters. A tab tap filters
 * schoolData into the lower list. A school tap overwrites the shared school globals, keeps a way
 * to restore them and starts a login. The login observer then either keeps the new values and
 * posts events on the event bus, or restores the old values on error.
 */
package com.ixlavia.app.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.SchoolSortBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.bean.body.SellSchoolBody
import com.ixlavia.app.data.vm.MyCloudRecommendSchoolViewModel
import com.ixlavia.app.ui.adapter.MyCloudSchoolAdapter
import com.ixlavia.app.ui.adapter.MyCloudSchoolSortAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.app.view.HorizontalRecyclerview
import com.ixlavia.base.BaseVMFragment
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
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MyCloudRecommendSchoolFragment : BaseVMFragment<MyCloudRecommendSchoolViewModel>() {

    /**
     * Full, unfiltered result of the latest successful load; the tab filter always reads from
     * here, so switching from one tab to another never narrows an already filtered list.
     */
    private val schoolData = mutableListOf<SchoolBean>()

    private val mAdapter1 by lazy { MyCloudSchoolSortAdapter() }
    private val mAdapter2 by lazy { MyCloudSchoolAdapter(2) }
    /**
     * Set on each school tap and cleared by the login observer once that request succeeds or
     * fails.
     */
    private var mSchoolRollback: (() -> Unit)? = null

    override fun initVM(): MyCloudRecommendSchoolViewModel = getViewModel()

    override fun setLayoutResId(): Int = R.layout.fragment_my_cloud_recommend_school

    override fun initView() {
        val loading: LoadingLayout = requireView().findViewById(R.id.loading)
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        // Retry shows the spinner and repeats the whole load; the observer clears schoolData
        // before refilling it, so retries do not stack duplicate schools.
        loading.setRetryListener {
            loading.showLoading()
            initData()
        }
        mAdapter1.setOnItemClickListener { _, _, position ->
            mAdapter1.setSchoolChecked(position)
            // Position 0 is the first tab the observer inserts, so tapping it restores the
            // unfiltered list.
            if (position == 0) {
                mAdapter2.setList(schoolData)
            } else {
                // Keeps only schools whose parent type equals the tapped tab's; with types A, A, B
                // and tab B tapped, one school remains. If nothing matches or schoolData is empty,
                // the tab still turns checked but the lower list keeps what it showed before.
                val tenantParentType = mAdapter1.getItem(position).tenantParentType
                if (schoolData.isNotEmpty()) {
                    val filterData = mutableListOf<SchoolBean>()
                    for (i in 0 until schoolData.size) {
                        val bean = schoolData[i]
                        if (bean.tenantParentType == tenantParentType) {
                            filterData.add(bean)
                        }
                    }
                    if (filterData.isNotEmpty()) {
                        mAdapter2.setList(filterData)
                    }
                }
            }
        }
        mAdapter2.setOnItemClickListener { _, _, position ->
            val bean = mAdapter2.getItem(position)

            // This must run before the writes below, because the login observer invokes the
            // returned lambda on failure.
            mSchoolRollback = keepSchoolPrefs()
            tenantId = bean.tenantId
            schoolId = bean.tenantId
            schoolName = bean.universityName
            schoolType = bean.tenantChildType

            // Log in to the chosen school as a temporary visitor
            val body = SchoolUserLoginBody(
                activeId,
                "TEMPORARY",
                schoolId,
                userId
            )
            // The tenant and school globals are written before the login request, so they point at
            // the tapped school while it runs; a failed login puts the previous values back.
            mViewModel.schoolUserLogin(body)
        }
        requireView().findViewById<HorizontalRecyclerview>(R.id.recyclerView1).run {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = mAdapter1
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView2).run {
            addItemDecoration(CustomDecoration(requireContext(), hasTop = true, hasBottom = false))
            adapter = mAdapter2
        }
    }

    override fun initData() {
        val body = SellSchoolBody(true, "10")
        // The response arrives through mSellSchoolStatus in startObserve; retries from the loading
        // layout come back the same way.
        mViewModel.sellSchool(body)
    }

    override fun startObserve() {
        // Each emission may carry a success list, an error message and an error code, and the
        // three are checked independently, so a matching error code acts even without error text.
        mViewModel.mSellSchoolStatus.observe(this) { model ->
            with(model) {
                showSuccess?.run {
                    if (this.isNotEmpty()) {
                        // Replaces rather than appends, so a reload shows only the latest result.
                        if (schoolData.size > 0) schoolData.clear()
                        schoolData.addAll(this)
                        // "All" tab first, then one tab per distinct parent type
                        val sortData = mutableSetOf<SchoolSortBean>().apply {
                            add(SchoolSortBean("0", "全部", true))
                            this@run.forEach {
                                val tenantParentType = it.tenantParentType
                                // Schools missing a parent type or its name get no tab, yet they
                                // stay in schoolData and appear only under the first tab.
                                if (!tenantParentType.isNullOrEmpty() && !it.tenantParentTypeName.isNullOrEmpty())
                                    add(
                                        SchoolSortBean(
                                            it.tenantParentType,
                                            it.tenantParentTypeName,
                                            false
                                        )
                                    )
                            }
                        }
                        // The row shows only with at least two parent-type tabs besides the first;
                        // with a single type the set holds 2 entries and the row is hidden.
                        if (sortData.size >= 3) {
                            requireView().findViewById<HorizontalRecyclerview>(R.id.recyclerView1)
                                .visibility = View.VISIBLE
                            mAdapter1.setList(sortData.toList())
                        } else requireView().findViewById<HorizontalRecyclerview>(R.id.recyclerView1)
                            .visibility = View.GONE
                        // After a load the list starts unfiltered, matching the first tab, which
                        // is created checked.
                        mAdapter2.setList(schoolData)
                        requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                    } else requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()

                }
                showError?.run {
                    // A failed load shows the message and the error view, whose retry listener set
                    // in initView loads again.
                    showToast(this)
                    requireView().findViewById<LoadingLayout>(R.id.loading).showError()
                }
                // 40001 logs the user out, and 40008 posts true on the handler_999 channel for its
                // subscribers.
                if(errorCode == 40001){
                    LogoutUtils.logOut()
                }
                if (errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
        // Handles platform tenant results the same way as the list above: same clearing, tab
        // building, visibility rule and error codes.
        mViewModel.mPlatformTenantsStatus.observe(this) { model ->
            with(model) {
                showSuccess?.run {
                    if (this.isNotEmpty()) {
                        if (schoolData.size > 0) schoolData.clear()
                        schoolData.addAll(this)
                        val sortData = mutableSetOf<SchoolSortBean>().apply {
                            add(SchoolSortBean("0", "全部", true))
                            this@run.forEach {
                                val tenantParentType = it.tenantParentType
                                if (!tenantParentType.isNullOrEmpty() && !it.tenantParentTypeName.isNullOrEmpty())
                                    add(
                                        SchoolSortBean(
                                            it.tenantParentType,
                                            it.tenantParentTypeName,
                                            false
                                        )
                                    )
                            }
                        }
                        if (sortData.size >= 3) {
                            requireView().findViewById<HorizontalRecyclerview>(R.id.recyclerView1)
                                .visibility = View.VISIBLE
                            mAdapter1.setList(sortData.toList())
                        } else requireView().findViewById<HorizontalRecyclerview>(R.id.recyclerView1)
                            .visibility = View.GONE
                        mAdapter2.setList(schoolData)
                        requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                    } else requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()

                }
                showError?.run {
                    showToast(this)
                    requireView().findViewById<LoadingLayout>(R.id.loading).showError()
                }
                if(errorCode == 40001){
                    LogoutUtils.logOut()
                }
                if (errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
        mViewModel.mSchoolUserLoginStatus.observe(this) { model ->
            with(model) {
                // The progress dialog follows the loading flag; success and error also dismiss it.
                if (showLoading) showProgressDialog("正在加载") else dismissProgressDialog()
                showSuccess?.run {
                    dismissProgressDialog()
                    // Cleared first, so a later error emission cannot undo a login that already
                    // succeeded.
                    mSchoolRollback = null
                    // Saves the returned visit type and the temporary flag in globals, then posts
                    // 4 on close_show and true on refresh_school for their subscribers.
                    visitFlag = this.visitType
                    temporary = true
                    LiveEventBus.get("close_show", Int::class.java).post(4)
                    LiveEventBus.get("refresh_school", Boolean::class.java).post(true)
                }
                showError?.run {
                    // Restores the globals written by the tap, then drops the rollback so it
                    // cannot run twice.
                    mSchoolRollback?.invoke()
                    mSchoolRollback = null
                    showToast(this)
                    dismissProgressDialog()
                }
                // Error codes are handled the same way as in the list observers.
                if(errorCode == 40001){
                    LogoutUtils.logOut()
                }
                if (errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }
}
