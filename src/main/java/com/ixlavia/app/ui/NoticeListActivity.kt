/*
 * Shows a paged list of notices of one of three kinds, chosen by the integer "Type" extra that
 * startActivity packs into the Intent. initView sets the title and wires the retry and load-more
 * hooks, and initData asks for page one unless appType is 3. getData sends the request for the
 * current kind to the view model, and the matching LiveData observer passes the ListModel result
 * to a handler that fills or extends the adapter. curPage is shared by the request and result
 * paths: loadMore raises it before asking, and a failed later page lowers it again.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.NoticeDataBean
import com.ixlavia.app.data.vm.NoticeListViewModel
import com.ixlavia.app.ui.adapter.NoticeListAdapter
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ListModel
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.User
import com.ixlavia.base.getUserFromJson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoticeListActivity: BaseVMActivity<NoticeListViewModel>() {

    /**
     * Read once on first use; the non-null assertion throws if the activity was started without
     * extras. A value other than 1, 2 or 3 leaves the title unchanged and makes getData send
     * nothing.
     */
    private val mType: Int by lazy { intent.extras!!.getInt("Type") }
    /**
     * May be null, and then every request passes a null employeeId.
     */
    private val mUser: User? by lazy { getUserFromJson() }
    /**
     * Page of the last request sent, starting at 1; page 1 replaces the list, and any higher page
     * appends to it.
     */
    private var curPage = 1
    private var pageSize = 20
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    private val mAdapter:NoticeListAdapter by lazy {
        NoticeListAdapter()
    }

    companion object {
        /**
         * The context only builds the Intent; ActivityUtils performs the launch.
         */
        fun startActivity(context: Context, type: Int) {
            val intent = Intent(context, NoticeListActivity::class.java)
            intent.putExtras(Bundle().apply { putInt("Type", type) })
            ActivityUtils.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
       if (mType == 1){
           findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = "系统消息"
       }else if (mType == 2){
           findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = "企业服务消息"
       }else if (mType == 3){
           findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = "企业通知"
       }

        // Only action code 2 closes the screen; other actions are ignored.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if (action == 2) {
                finish()
            }
        }

        val loadingLayout = findViewById<LoadingLayout>(R.id.loading)
        loadingLayout.setErrorText("服务器好像出了点问题，请稍后再试")
        loadingLayout.setRetryText("加载失败，请点我重试")
        // Retry re-sends the current page without resetting curPage, so a failed page 1 is asked
        // for again.
        loadingLayout.setRetryListener {
            loadingLayout.showLoading()
            reLoadData()
        }

        mAdapter.apply {
            // Load-more is not triggered while the first page does not fill the screen.
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            loadMoreModule.setOnLoadMoreListener {
                loadMore()
            }
            setOnItemClickListener { adapter, view, position ->
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initData() {
        // When appType is 3, no request is sent and the screen goes straight to the empty state;
        // otherwise the list starts again from page 1.
        if (appType == 3){
            findViewById<LoadingLayout>(R.id.loading).showEmpty()
        }else {
            curPage = 1
            getData()
        }
    }

    override fun initVM(): NoticeListViewModel = getViewModel()

    /**
     * All three streams are observed, but getData only calls the request matching mType, so one
     * handler fires; all three write to the same adapter and curPage.
     */
    override fun startObserve() {
        mViewModel.apply {
            mSystemNoticeStatus.observe(this@NoticeListActivity) {
                handleSystemNotice(it)
            }
            mServiceNoticeStatus.observe(this@NoticeListActivity) {
                handleServiceNotice(it)
            }
            mWorkerNoticeStatus.observe(this@NoticeListActivity) {
                handleWorkerNotice(it)
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_notice_list

    /**
     * On success, an empty page 1 shows the empty view, an empty later page leaves the list as it
     * is, and records replace or extend the list depending on curPage.
     */
    private fun handleSystemNotice(result: ListModel<NoticeDataBean>){

        result.showSuccess?.let { data ->
            if(data.records.isNullOrEmpty()) {
                if (curPage == 1) {
                    findViewById<LoadingLayout>(R.id.loading).showEmpty()
                }
            } else {
                findViewById<LoadingLayout>(R.id.loading).showContent()
                if (curPage == 1) {
                    mAdapter.setList(data.records)
                } else {
                    mAdapter.addData(data.records)
                }
            }
            // Ends load-more once the fetched pages cover the total. For example, page 2 with
            // pageSize 20 gives 40, which is at least a total of 35, so loadMoreEnd is called;
            // with a total of 50, loadMoreComplete allows another page.
            if (curPage * pageSize >= data.total) {
                mAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                mAdapter.loadMoreModule.loadMoreComplete()
            }
        }

        // A failed first page shows the empty state rather than an error view; a failed later
        // page marks load-more as failed and keeps the page number for a retry.
        result.showError?.let {
            if (curPage == 1) {
                findViewById<LoadingLayout>(R.id.loading).showEmpty()
            } else {
                curPage--
                mAdapter.loadMoreModule.loadMoreFail()
            }
        }

        // These codes are posted on LiveEventBus under "login_timeout" and "handler_999" whether
        // or not showSuccess or showError was set.
        if (result.errorCode == 40001){
            LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
        }

        if (result.errorCode == 40008){
            LiveEventBus.get("handler_999", Boolean::class.java).post(true)
        }
    }

    /**
     * Same steps as handleSystemNotice, for results of getServiceNotice, which is requested when
     * mType is 2.
     */
    private fun handleServiceNotice(result: ListModel<NoticeDataBean>){

        result.showSuccess?.let { data ->
            if(data.records.isNullOrEmpty()) {
                if (curPage == 1) {
                    findViewById<LoadingLayout>(R.id.loading).showEmpty()
                }
            } else {
                findViewById<LoadingLayout>(R.id.loading).showContent()
                if (curPage == 1) {
                    mAdapter.setList(data.records)
                } else {
                    mAdapter.addData(data.records)
                }
            }
            if (curPage * pageSize >= data.total) {
                mAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                mAdapter.loadMoreModule.loadMoreComplete()
            }
        }

        result.showError?.let {
            if (curPage == 1) {
                findViewById<LoadingLayout>(R.id.loading).showEmpty()
            } else {
                // Undoes the increment from loadMore, so tapping the failed load-more footer calls
                // loadMore again and asks for the same page.
                curPage--
                mAdapter.loadMoreModule.loadMoreFail()
            }
        }

        if (result.errorCode == 40001){
            LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
        }

        if (result.errorCode == 40008){
            LiveEventBus.get("handler_999", Boolean::class.java).post(true)
        }
    }

    /**
     * Same steps as handleSystemNotice, for results of getWorkerNotice, which is requested when
     * mType is 3.
     */
    private fun handleWorkerNotice(result: ListModel<NoticeDataBean>){

        result.showSuccess?.let { data ->
            if(data.records.isNullOrEmpty()) {
                if (curPage == 1) {
                    findViewById<LoadingLayout>(R.id.loading).showEmpty()
                }
            } else {
                findViewById<LoadingLayout>(R.id.loading).showContent()
                if (curPage == 1) {
                    mAdapter.setList(data.records)
                } else {
                    mAdapter.addData(data.records)
                }
            }
            if (curPage * pageSize >= data.total) {
                mAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                mAdapter.loadMoreModule.loadMoreComplete()
            }
        }

        result.showError?.let {

            if (curPage == 1) {
                findViewById<LoadingLayout>(R.id.loading).showEmpty()
            } else {
                curPage--
                mAdapter.loadMoreModule.loadMoreFail()
            }
        }

        if (result.errorCode == 40001){
            LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
        }

        if (result.errorCode == 40008){
            LiveEventBus.get("handler_999", Boolean::class.java).post(true)
        }
    }


    /**
     * The result is not returned here; it arrives later through the observer that matches the
     * kind.
     */
    private fun getData(){
        if (mType == 1){
            mViewModel.getSystemNotice(curPage,pageSize, mUser?.employeeId)
        }else if (mType == 2){
            mViewModel.getServiceNotice(curPage,pageSize, mUser?.employeeId)
        }else if (mType == 3){
            mViewModel.getWorkerNotice(curPage,pageSize, mUser?.employeeId)
        }
    }

    private fun loadMore(){
        // Incremented before the request so the handlers see the page being loaded; a failed load
        // rolls it back.
        curPage++
        getData()
    }

    /**
     * Leaves curPage as it is, so it repeats whichever page was last requested.
     */
    private fun reLoadData(){
        getData()
    }
}
