/*
 * Shows one paged list of notices, with the query chosen by the "Type" argument. getData builds
 * each request from mType, appType and curPage. initData resets to page one and loadMore moves to
 * the next page. The observers in startObserve decide whether to replace or append records and
 * whether more pages remain. Tapping an item marks it read and opens it, and session errors and
 * read-state changes are posted to the rest of the app through LiveEventBus keys.
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.MarkNoticeBody
import com.ixlavia.app.data.bean.body.SystemMessageBody
import com.ixlavia.app.data.bean.body.SystemMessageModelBody
import com.ixlavia.app.data.vm.HomeSystemMessageViewModel
import com.ixlavia.app.ui.NoticeDetailActivity
import com.ixlavia.app.ui.adapter.HomeSystemMessageAdapter
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getUserId
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_home_system_message.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * <pre>
 *     desc   :  消息列表
 * </pre>
 */
class HomeSystemMessageFragment : BaseVMFragment<HomeSystemMessageViewModel>() {

    /**
     * Page number of the last request, starting at 1; the success observer replaces the list on
     * page 1 and appends on any later page.
     */
    private var curPage = 1
    private val pageSize = 20

    /**
     * Read lazily from the bundle that newInstance fills; it stays null when the fragment is built
     * another way, and then getData sends no request.
     */
    private val mType: String? by lazy { arguments?.getString("Type") }
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    private val mAdapter: HomeSystemMessageAdapter by lazy {
        HomeSystemMessageAdapter()
    }

    companion object {
        /**
         * The type goes through arguments rather than a constructor, so the value is still there
         * when Android recreates the fragment.
         */
        fun newInstance(type: String): HomeSystemMessageFragment {
            val fragment = HomeSystemMessageFragment()
            val bundle = Bundle()
            bundle.putString("Type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home_system_message
    }

    override fun initView() {
        // Pull-to-refresh restarts from page one; paging is driven by the adapter's load-more
        // module, so the refresh layout's own load-more is switched off.
        refreshLayout.setOnRefreshListener { initData() }
        refreshLayout.setEnableLoadMore(false)
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        loading.setRetryListener {
            loading.showLoading()
            reLoadData()
        }
        // Stops a first page that does not fill the screen from requesting the next page on its
        // own.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadMore()
        }
        // The read mark is sent to the server and applied locally at once, without waiting for the
        // reply. The item then opens in NoticeDetailActivity when it has no url; otherwise its url
        // is posted on go_web.
        mAdapter.setOnItemClickListener { _, _, position ->
            mViewModel.markNotice(
                MarkNoticeBody(
                    getUserId(),
                    arrayListOf(mAdapter.getItem(position).id)
                )
            )
            mAdapter.makeRead(position)
            if (mAdapter.getItem(position).url.isNullOrEmpty()) {
                NoticeDetailActivity.startActivity(requireContext(), mAdapter.getItem(position))
            } else {
                LiveEventBus.get("go_web", String::class.java).post(mAdapter.getItem(position).url)
            }
        }
        recyclerView.adapter = mAdapter
    }

    /**
     * Resetting curPage first is what makes the observer replace the list instead of appending to
     * it.
     */
    override fun initData() {
        curPage = 1
        getData()
    }

    override fun initVM(): HomeSystemMessageViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        // Results of marking a notice read: showEnd posts true on mail_refresh, and an error
        // message is shown as a toast.
        mViewModel.mMarkNoticeStatus.observe(this@HomeSystemMessageFragment) {
            if (it.showEnd) {
                LiveEventBus.get("mail_refresh", Boolean::class.java).post(true)
            }
            it.showError?.let {
                showToast(it)
            }

            if (it.errorCode == 40001) {
                //token失效，跳转登录
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }

            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        mViewModel.mMessageStatus.observe(this@HomeSystemMessageFragment) {
            it.showSuccess?.let {
                // Each outcome ends a running pull-to-refresh.
                if (refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh(true)
                }
                // An empty page after the first leaves the list as it is; only an empty page one
                // switches to the empty view.
                if (it.records == null || it.records.isEmpty()) {
                    // 如果第一页无数据，则显示空
                    if (curPage == 1) {
                        loading.showEmpty()
                    }
                } else {
                    loading.showContent()
                    if (curPage == 1) {
                        // 如果是第一页则替换数据
                        mAdapter.setList(it.records)
                    } else {
                        mAdapter.addData(it.records)
                    }
                }
                // On page 2 with pageSize 20 and total 35, 40 >= 35, so loading ends; with a total
                // of 45 the module stays ready for page 3.
                if (curPage * pageSize >= it.total) {
                    // 数据全部加载完毕，分页大小取决了你设置的分页大小
                    mAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
            }

            // A failure switches to the error view, whose retry button re-requests the current
            // page through reLoadData.
            it.showError?.let {
                if (refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh(true)
                }
                loading.showError()
            }

            if (it.errorCode == 40001) {
                if (refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh(true)
                }
                //token失效，跳转登录
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }

            if (it.errorCode == 40008) {
                if (refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh(true)
                }
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

    /**
     * Each type maps to one request filter. Type 1 sets the first model field to "1". Types 2 to 5
     * and 9 pass category lists. Types 7 and 8 pick person or company by appType, with code "03"
     * or "01", and send nothing for any other appType. Type 6 shows the empty view without a
     * request.
     */
    private fun getData() {
        if (mType == "1") {
            mViewModel.getSystemMessage(
                SystemMessageBody(
                    curPage,
                    pageSize,
                    SystemMessageModelBody("1", null, getUserId(), null)
                )
            )
        } else if (mType == "2") {
            mViewModel.getSystemMessage(
                SystemMessageBody(
                    curPage,
                    pageSize,
                    SystemMessageModelBody(null, listOf("school"), getUserId(), null)
                )
            )
        } else if (mType == "3") {
            mViewModel.getSystemMessage(
                SystemMessageBody(
                    curPage,
                    pageSize,
                    SystemMessageModelBody(null, listOf("activity"), getUserId(), null)
                )
            )
        } else if (mType == "4") {
            mViewModel.getSystemMessage(
                SystemMessageBody(
                    curPage,
                    pageSize,
                    SystemMessageModelBody(null, listOf("system"), getUserId(), null)
                )
            )
        } else if (mType == "5") {
            mViewModel.getSystemMessage(
                SystemMessageBody(
                    curPage,
                    pageSize,
                    SystemMessageModelBody(null, listOf("school"), getUserId(), null)
                )
            )
        } else if (mType == "6") {
            loading.showEmpty()
        } else if (mType == "7") {
            if (appType == 1) {
                mViewModel.getSystemMessage(
                    SystemMessageBody(
                        curPage,
                        pageSize,
                        SystemMessageModelBody(null, listOf("person"), getUserId(), "03")
                    )
                )
            } else if (appType == 2) {
                mViewModel.getSystemMessage(
                    SystemMessageBody(
                        curPage,
                        pageSize,
                        SystemMessageModelBody(null, listOf("company"), getUserId(), "03")
                    )
                )
            }
        } else if (mType == "8") {
            if (appType == 1) {
                mViewModel.getSystemMessage(
                    SystemMessageBody(
                        curPage,
                        pageSize,
                        SystemMessageModelBody(null, listOf("person"), getUserId(), "01")
                    )
                )
            } else if (appType == 2) {
                mViewModel.getSystemMessage(
                    SystemMessageBody(
                        curPage,
                        pageSize,
                        SystemMessageModelBody(null, listOf("company"), getUserId(), "01")
                    )
                )
            }
        } else if (mType == "9") {
            mViewModel.getSystemMessage(
                SystemMessageBody(
                    curPage,
                    pageSize,
                    SystemMessageModelBody(null, listOf("school", "system"), getUserId(), null)
                )
            )
        }
    }

    /**
     * The page is advanced before the request, so the observer sees curPage above 1 and appends.
     */
    private fun loadMore() {
        curPage++
        getData()
    }

    /**
     * Leaves curPage unchanged, so a retry repeats the last requested page.
     */
    private fun reLoadData() {
        getData()
    }
}
