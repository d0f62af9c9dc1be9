/*
 * Pages through messages of one type, chosen by the "Type" argument, in a RecyclerView with
 * pull-to-refresh, load-more and a LoadingLayout. getData builds a SystemMessageBody from curPage,
 * pageSize and a filter for the type, then sends it to HomeSystemMessageViewModel. startObserve
 * reads each status from mMessageStatus and ends any running refresh. It then replaces the list on
 * page 1 or appends to it on later pages. Refresh resets curPage to 1, load-more advances it, and
 * retry sends the current page again.
 */
package com.ixlavia.im.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.getUserId
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.body.SystemMessageBody
import com.ixlavia.im.data.bean.body.SystemMessageModelBody
import com.ixlavia.im.data.vm.HomeSystemMessageViewModel
import com.ixlavia.im.ui.NoticeDetailActivity
import com.ixlavia.im.ui.adapter.HomeSystemMessageAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeSystemMessageFragment : BaseVMFragment<HomeSystemMessageViewModel>() {

    companion object {
        /**
         * The type is stored in the arguments bundle and read back lazily as mType, so it survives
         * when the fragment is recreated.
         */
        fun newInstance(type: String): HomeSystemMessageFragment {
            val fragment = HomeSystemMessageFragment()
            val bundle = Bundle()
            bundle.putString("Type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * getData and the observer both use this value. The observer uses it to choose between
     * replacing and appending rows, and to work out whether more pages exist.
     */
    private var curPage = 1

    private val pageSize = 20

    /**
     * The argument is read once, on first use. If it is missing, mType is null and getData sends
     * no request.
     */
    private val mType: String? by lazy {
        arguments?.getString("Type")
    }

    private val mAdapter: HomeSystemMessageAdapter by lazy {
        HomeSystemMessageAdapter()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home_system_message
    }

    override fun initView() {
        val mSmartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        mSmartRefreshLayout.setOnRefreshListener {
            initData()
        }
        // Paging is driven by the adapter's load-more module, not by the refresh layout's footer.
        mSmartRefreshLayout.setEnableLoadMore(false)
        val loadingLayout = requireView().findViewById<LoadingLayout>(R.id.loading)
        loadingLayout.setErrorText("服务器好像出了点问题，请稍后再试")
        loadingLayout.setRetryText("加载失败，请点我重试")
        // Retry does not reset curPage, so it asks again for the page that was last requested.
        loadingLayout.setRetryListener {
            loadingLayout.showLoading()
            reLoadData()
        }
        // Load-more does not trigger while the rows do not fill the screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadMore()
        }
        // A row with a non-empty url posts that url on "go_web". Any other row opens
        // NoticeDetailActivity with the row's id.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val urlString = mAdapter.getItem(position).url
            if (urlString.isNullOrEmpty()) {
                NoticeDetailActivity.startActivity(
                    requireContext(),
                    mAdapter.getItem(position).id
                )
            } else {
                LiveEventBus.get("go_web", String::class.java)
                    .post(mAdapter.getItem(position).url)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initData() {
        curPage = 1
        getData()
    }

    override fun initVM(): HomeSystemMessageViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.mMessageStatus.observe(this) {
            it.showSuccess?.let {
                // A running pull-to-refresh is finished on every outcome: success, error, or
                // either of the two error codes below.
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh(true)
                }
                // An empty result after page 1 leaves the shown rows as they are. Only page 1
                // shows the empty state.
                if (it.records.isNullOrEmpty()) {
                    if (curPage == 1) {
                        requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                    }
                } else {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                    if (curPage == 1) {
                        mAdapter.setList(it.records)
                    } else {
                        mAdapter.addData(it.records)
                    }
                }
                // Example with pageSize 20 and total 45: on page 2, 40 < 45, so load-more stays
                // available. On page 3, 60 >= 45, so load-more ends.
                if (curPage * pageSize >= it.total) {
                    mAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
            }
            it.showError?.let {
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh(true)
                }
                requireView().findViewById<LoadingLayout>(R.id.loading).showError()
            }
            // Error code 40001 posts true on "login_timeout", and 40008 posts true on
            // "handler_999".
            it.errorCode?.toInt()?.let { state ->
                if (state == 40001) {
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishRefresh(true)
                    }
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }
            }
            it.errorCode?.toInt()?.let { state ->
                if (state == 40008) {
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishRefresh(true)
                    }
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    private fun getData() {
        // Type "1" passes "1" as the first filter field and null as the second. Types "2" to "4"
        // pass null first and "school", "activity" or "system" second. Every type adds the user
        // id.
        if (mType == "1") {
            val mSysModelBody = SystemMessageModelBody("1", null, getUserId())
            val mBody= SystemMessageBody(curPage,pageSize,mSysModelBody)
            mViewModel.getSystemMessage(mBody)
        } else if (mType == "2") {
            val mSysModelBody = SystemMessageModelBody(null, "school", getUserId())
            val mBody= SystemMessageBody(curPage,pageSize,mSysModelBody)
            mViewModel.getSystemMessage(mBody)
        } else if (mType == "3") {
            val mSysModelBody = SystemMessageModelBody(null, "activity", getUserId())
            val mBody= SystemMessageBody(curPage,pageSize,mSysModelBody)
            mViewModel.getSystemMessage(mBody)
        } else if (mType == "4") {
            val mSysModelBody = SystemMessageModelBody(null, "system", getUserId())
            val mBody= SystemMessageBody(curPage,pageSize,mSysModelBody)
            mViewModel.getSystemMessage(mBody)
        }
    }

    private fun loadMore() {
        // curPage is advanced before the request, so the observer sees the new page number when
        // the response arrives and appends the rows.
        curPage++
        getData()
    }

    private fun reLoadData() {
        getData()
    }
}
