/*
 * Lists the user's join applications page by page, keeping only those whose status code is "WAIT",
 * in a list that loads more on scroll. initData resets to page 1 and requests it, and each
 * load-more increments curPage and requests again. The observer replaces the list on page 1 and
 * appends on later pages. It ends load-more once curPage reaches the reported page count and rolls
 * curPage back on errors past page 1. Error codes 40001 and 40008 trigger a logout or an event-bus
 * post.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.ApplyListBody
import com.ixlavia.app.data.bean.body.ApplyListModelBody
import com.ixlavia.app.data.vm.SelectCompanyViewModel
import com.ixlavia.app.ui.adapter.SelectCompanyAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomDecoration
import com.ixlavia.base.BaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_select_company.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SelectCompanyActivity : BaseVMActivity<SelectCompanyViewModel>() {

    /**
     * One-based page number; the request and the observer both read it to choose between replace
     * and append.
     */
    private var curPage = 1
    private val pageSize = 20
    private val mAdapter: SelectCompanyAdapter by lazy {
        SelectCompanyAdapter()
    }

    override fun initVM(): SelectCompanyViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.apply {
            mMyApplyListStatus.observe(this@SelectCompanyActivity) {
                it.showSuccess?.let { bean ->
                    if (!bean.records.isNullOrEmpty()) {
                        // A page whose records hold no WAIT entries changes nothing in the list,
                        // but the load-more state below is still updated.
                        bean.records.filter { m ->
                            m.applyStatus?.code == "WAIT"
                        }.let { list ->
                            if (list.isNotEmpty()) {
                                if (curPage == 1) {
                                    mAdapter.setList(list)
                                } else mAdapter.addData(list)
                            }
                        }
                    }
                    // Example: with pages 3, the response for curPage 3 ends loading, while
                    // curPage 2 only completes it.
                    if (curPage >= bean.pages) {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else mAdapter.loadMoreModule.loadMoreComplete()

                }
                // A failed first page keeps curPage at 1, and no load-more failure is reported.
                it.showError?.run {
                    showToast(this)
                    if (curPage > 1) {
                        curPage--
                        mAdapter.loadMoreModule.loadMoreFail()
                    }
                }
                if (it.errorCode == 40001)
                    LogoutUtils.logOut()
                if (it.errorCode == 40008)
                    // Posts true on the "handler_999" channel.
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Action 2 closes the screen; action 3 calls logOut with false.
        titleBar.setListener { _, action, _ ->
            when (action) {
                2 -> {
                    finish()
                }
                3 -> {
                    LogoutUtils.logOut(false)
                }
            }
        }
        mAdapter.apply {
            // Load-more may trigger even when the first page does not fill the list.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = true
            loadMoreModule.setOnLoadMoreListener {
                loadMore()
            }
        }
        recyclerView.run {
            adapter = mAdapter
            addItemDecoration(CustomDecoration(this@SelectCompanyActivity))
        }
        tvJoinOther.setOnClickListener {
            ActivityUtils.startActivity(ChooseJoinCompanyActivity::class.java)
        }
    }

    override fun initData() {
        curPage = 1
        getData()
    }

    private fun getData() {
        // Requests page curPage with pageSize 20 and an empty model body.
        val body = ApplyListBody(curPage, pageSize, ApplyListModelBody())
        mViewModel.getMyApplyList(body)
    }

    /**
     * Called by the adapter's load-more listener.
     */
    private fun loadMore() {
        // The page counter advances before the request and is rolled back if it fails.
        curPage++
        getData()
    }

    override fun setLayoutId(): Int = R.layout.activity_select_company

}
