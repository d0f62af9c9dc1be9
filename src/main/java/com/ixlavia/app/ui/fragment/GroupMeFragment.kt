/*
 * Lists only the current user's groups, passing getUserId() and getTenantId() to the view model,
 * and shows them in a RecyclerView behind a loading view with loading, content, empty and error
 * states. initData makes the request, and startObserve maps each status from mGroupStatus onto the
 * view and the adapter. Retry taps and refresh_group events both rerun initData. When the APP
 * manifest placeholder is 3, the request is skipped and the empty state is shown.
 */
package com.ixlavia.app.ui.fragment

import androidx.lifecycle.Observer
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.GroupMeViewModel
import com.ixlavia.app.ui.adapter.GroupAdapter
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getTenantId
import com.ixlavia.base.getUserId
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_group_me.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class GroupMeFragment : BaseVMFragment<GroupMeViewModel>() {
    private val appType: Int = ManifestPlaceholdersUtil.getInt("APP")
    private var curPage = 1
    /**
     * curPage never changes, so a single request fetches up to 1000 groups and there is no paging.
     */
    private val pageSize = 1000

    override fun initVM(): GroupMeViewModel = getViewModel()

    override fun setLayoutResId(): Int = R.layout.fragment_group_me

    private val mAdapter by lazy { GroupAdapter() }

    override fun initData() {
        if (appType == 3) {
            loading.showEmpty()
        } else {
            // Filters by the signed-in user and tenant, unlike GroupAllFragment, which passes
            // nulls.
            mViewModel.getMeGroup(curPage, pageSize, getUserId(), getTenantId())
        }
    }

    override fun startObserve() {
        // A status may carry data, an error and an error code at once, and each one is checked
        // separately. Null or empty records show the empty state without clearing the adapter's
        // old list.
        mViewModel.mGroupStatus.observe(this, Observer {
            it.showSuccess?.let { data ->
                if (data.records.isNullOrEmpty()) {
                    loading.showEmpty()
                } else {
                    loading.showContent()
                    mAdapter.setList(data.records)
                }
            }
            if (it.showError != null) {
                loading.showError()
            }
            // Both codes are only forwarded as events on the bus. Whatever reacts to them lives
            // outside this fragment.
            if (it.errorCode == 40001) {
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    override fun initView() {
        //设置加载失败视图
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        loading.setRetryListener {
            // The spinner is shown before the reload, because the new result comes back later
            // through mGroupStatus.
            loading.showLoading()
            initData()
        }
        mAdapter.setOnItemClickListener { _, _, _ ->
        }
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(CustomDecoration(requireContext(), hasBottom = true, hasTop = true))
        // The same event also reloads GroupAllFragment, so one post on refresh_group refreshes
        // both lists.
        LiveEventBus.get("refresh_group", Boolean::class.java)
            .observe(this, Observer { initData() })
    }
}
