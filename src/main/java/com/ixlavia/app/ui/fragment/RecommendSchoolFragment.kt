/*
 * Loads a list of recommended schools through the view model and lets the user switch to one.
 * initData sends the stored user and school ids, and startObserve either fills the adapter or sets
 * the loading layout's state. Tapping an item saves that school as the current one and restarts
 * CeCollegeActivity.
 */
package com.ixlavia.app.ui.fragment

import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.RecommendSchoolViewModel
import com.ixlavia.app.ui.CeCollegeActivity
import com.ixlavia.app.ui.adapter.JoinSchoolAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.getSchoolId
import com.ixlavia.base.getUserId
import com.ixlavia.base.setSchoolId
import com.ixlavia.base.setSchoolName
import com.ixlavia.base.setSchoolType
import com.ixlavia.base.setTemporary
import com.ixlavia.base.setTenantId
import com.jeremyliao.liveeventbus.LiveEventBus
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 系统推荐的学校列表
 */
class RecommendSchoolFragment : BaseVMFragment<RecommendSchoolViewModel>() {

    override fun setLayoutResId() = R.layout.fragment_recommend_school

    override fun initVM() = getViewModel<RecommendSchoolViewModel>()

    private val mAdapter by lazy { JoinSchoolAdapter() }

    override fun startObserve() {
        // Success data, error flag and error code are checked separately, so one emission can run
        // more than one branch.
        mViewModel.mPlatformTenantsStatus.observe(this) {
            it.showSuccess?.apply {
                if (isEmpty()) {
                    // An empty result leaves the adapter's earlier items in place and only
                    // switches the layout to its empty state.
                    view!!.findViewById<LoadingLayout>(R.id.loading).showEmpty()
                } else {
                    mAdapter.setList(this)
                    view!!.findViewById<LoadingLayout>(R.id.loading).showContent()
                }
            }
            it.showError?.apply {
                view!!.findViewById<LoadingLayout>(R.id.loading).showError()
            }
            it.errorCode?.apply {
                // Code 40001 logs the user out, and 40008 posts true on the "handler_999" channel.
                if (this == 40001) {
                    LogoutUtils.logOut()
                }

                if (this == 40008) {
                    LiveEventBus
                        .get("handler_999", Boolean::class.java)
                        .post(true)
                }
            }
        }
    }

    override fun initView() {
        view!!.findViewById<RelativeLayout>(R.id.rlSearch).setOnClickListener {
            // Tapping the search bar does not search here. It posts 1 on "cloud_select3" for
            // whoever listens.
            LiveEventBus
                .get("cloud_select3", Int::class.java)
                .post(1)
        }

        val loadingLayout = view!!.findViewById<LoadingLayout>(R.id.loading)
        loadingLayout.setErrorText("服务器好像出了点问题，请稍后再试")
        loadingLayout.setRetryText("加载失败，请点我重试")
        // Retry shows the loading state, then reloads, and the observer replaces it with content,
        // empty or error.
        loadingLayout.setRetryListener {
            loadingLayout.showLoading()
            initData()
        }

        //Item Click Listener
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position).apply {
                setTenantId(tenantId)
                // The tenantId is stored as both the tenant id and the school id.
                setSchoolId(tenantId)
                setSchoolName(universityName)
                setSchoolType(tenantChildType)
                setTemporary(false)
            }

            // Finishing the old instance, starting a new one, then finishing all other activities
            // leaves one fresh CeCollegeActivity.
            ActivityUtils.finishActivity(CeCollegeActivity::class.java)
            CeCollegeActivity.startActivity(requireContext(), null)
            ActivityUtils.finishOtherActivities(CeCollegeActivity::class.java)
        }

        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mAdapter
            addItemDecoration(
                CustomDecoration(
                    context = requireContext(),
                    hasTop = true, //顶部绘制
                    hasBottom = false
                )
            )
        }
    }

    override fun initData() {
        mViewModel.queryPlatformTenants(getUserId(), getSchoolId())
    }
}
