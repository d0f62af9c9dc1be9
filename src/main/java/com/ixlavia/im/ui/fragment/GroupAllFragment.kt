/*
 * Shows the user's groups as a list loaded through a view model. initData requests one page,
 * startObserve switches the loading layout between empty, content and error and forwards two error
 * codes as bus events, and initView routes retry taps and "refresh_group" events back into
 * initData. Tapping a row opens the group chat for that row.
 */
package com.ixlavia.im.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.im.R
import com.ixlavia.im.data.vm.GroupAllViewModel
import com.ixlavia.im.ui.GroupChatActivity
import com.ixlavia.im.ui.adapter.GroupAdapter
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class GroupAllFragment : BaseVMFragment<GroupAllViewModel>() {

    override fun initVM(): GroupAllViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.mGroupStatus.observe(this) {
            // Null or empty records show the empty state; otherwise the adapter list is replaced.
            it.showSuccess?.let { _ ->
                if (it.showSuccess!!.records.isNullOrEmpty()) {
                    view!!.findViewById<LoadingLayout>(R.id.loading).showEmpty()
                } else {
                    view!!.findViewById<LoadingLayout>(R.id.loading).showContent()
                    mAdapter.setList(it.showSuccess!!.records)
                }
            }
            // Checked separately from success, so a status carrying both would apply both.
            it.showError?.let { _ ->
                view!!.findViewById<LoadingLayout>(R.id.loading).showError()
            }
            if (it.errorCode == 40001) {// 登录超时
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }
            // Code 40008 posts true on "handler_999", whatever the success or error fields hold.
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

    override fun setLayoutResId(): Int = R.layout.fragment_group_all

    override fun initView() {
        view!!.findViewById<LoadingLayout>(R.id.loading).also { layout ->
            layout.setErrorText("服务器好像出了点问题，请稍后再试")
            layout.setRetryText("加载失败，请点我重试")
            layout.setRetryListener {
                // The result arrives later through the startObserve observer.
                layout.showLoading()
                initData()
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            GroupChatActivity.startActivity(
                requireContext(), mAdapter.getItem(position).id!!.toLong(), mAdapter.getItem(position).name
            )
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomDecoration(requireContext(), hasBottom = true, hasTop = true)
        )
        LiveEventBus.get("refresh_group", Boolean::class.java).observe(this) {
            initData()
        }
    }

    override fun initData() {
        mViewModel.getMeGroup(curPage, pageSize, null, null)
    }

    /**
     * With curPage 1 and pageSize 1000, the request covers at most the first 1000 groups.
     */
    private var curPage: Int = 1
    private val pageSize = 1000

    /**
     * Lazy creation gives the observer, click listener and recycler view one shared adapter.
     */
    private val mAdapter: GroupAdapter by lazy {
        GroupAdapter()
    }

}
