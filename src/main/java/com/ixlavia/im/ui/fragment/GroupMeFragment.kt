/*
 * Shows the groups returned by GroupMeViewModel in a RecyclerView inside a LoadingLayout, and
 * opens a group chat when a row is tapped. initData asks the view model for one page of groups for
 * the current user and tenant. startObserve turns each status from mGroupStatus into the layout's
 * empty, content or error state, or into a bus event for two error codes. The same request runs
 * again on the retry button and whenever a "refresh_group" event arrives.
 */
package com.ixlavia.im.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.getTenantId
import com.ixlavia.base.getUserId
import com.ixlavia.im.R
import com.ixlavia.im.data.vm.GroupMeViewModel
import com.ixlavia.im.ui.GroupChatActivity
import com.ixlavia.im.ui.adapter.GroupAdapter
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class GroupMeFragment : BaseVMFragment<GroupMeViewModel>() {

    /**
     * Page number sent with each request. Nothing in this class changes it, so every request asks
     * for page 1 with up to pageSize items.
     */
    private var curPage = 1
    private val pageSize = 1000
    private val mAdapter: GroupAdapter by lazy {
        GroupAdapter()
    }

    override fun initVM(): GroupMeViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.mGroupStatus.observe(this) {
            it.showSuccess?.let {
                // A null or empty record list shows the empty state and leaves the adapter's
                // previous rows in place.
                if (it.records.isNullOrEmpty()) {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                } else {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                    mAdapter.setList(it.records)
                }
            }
            it.showError?.let {
                requireView().findViewById<LoadingLayout>(R.id.loading).showError()
            }
            // The error code is parsed as an Int. 40001 posts true on "login_timeout" and 40008
            // posts true on "handler_999". Any other code posts nothing.
            it.errorCode?.toInt()?.let { state ->
                if(state==40001){
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }
            }
            it.errorCode?.toInt()?.let { state ->
                if(state==40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_group_me
    }

    override fun initView() {
        val loadingLayout = requireView().findViewById<LoadingLayout>(R.id.loading)
        loadingLayout.setErrorText("服务器好像出了点问题，请稍后再试")
        loadingLayout.setRetryText("加载失败，请点我重试")
        // Retry shows the loading state before it fetches again, and the next status update
        // replaces that state.
        loadingLayout.setRetryListener {
            loadingLayout.showLoading()
            initData()
        }
        // The tapped item's id, converted to Long, and its name go to GroupChatActivity. The id
        // must be non-null here.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            GroupChatActivity.startActivity(
                requireContext(),
                mAdapter.getItem(position).id!!.toLong(),
                mAdapter.getItem(position).name
            )
        }
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(
            CustomDecoration(requireContext(), hasBottom = true, hasTop = true)
        )
        // This fragment is the lifecycle owner, so the refresh event reloads the list only while
        // the fragment is active.
        LiveEventBus.get("refresh_group", Boolean::class.java).observe(this) {
            initData()
        }
    }

    override fun initData() {
        mViewModel.getMeGroup(curPage, pageSize, getUserId(), getTenantId())
    }
}
