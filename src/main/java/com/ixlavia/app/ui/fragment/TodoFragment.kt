/*
 * Shows the user's to-do list one page at a time, filtered by a chosen month and by a handled
 * status. Every fetch goes through getData, which builds the request from the shared fields
 * curPage, startTime, endTime and handStatus, so each caller sets those fields first and then asks
 * for a page. The view model answers through mToDoListStatus, whose observer fills or extends the
 * adapter, closes the refresh header and decides whether more pages remain. Event-bus messages
 * change the status filter, reset everything or ask the view model to update an item's handle
 * state.
 */
package com.ixlavia.app.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TodoListBean
import com.ixlavia.app.data.bean.body.ToDoListBody
import com.ixlavia.app.data.bean.body.ToDoModelBody
import com.ixlavia.app.data.vm.TodoViewModel
import com.ixlavia.app.ui.AboutEChatActivity
import com.ixlavia.app.ui.adapter.TodoAdapter
import com.ixlavia.app.ui.dialog.TodoChoiceDialog
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomRefreshHeader
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.getUserId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopupext.listener.TimePickerListener
import com.lxj.xpopupext.popup.TimePickerPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import ezy.ui.layout.LoadingLayout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import org.koin.androidx.viewmodel.ext.android.getViewModel

class TodoFragment : BaseVMFragment<TodoViewModel>() {
    /**
     * 1-based page index: on page 1 a result replaces the whole list, and on any higher page it is
     * appended.
     */
    private var curPage = 1

    private var pageSize = 20

    /**
     * Bounds of the month filter as "yyyy-MM-dd HH:mm:ss" text. When both are null there is no
     * date filter, as on the first load.
     */
    var startTime: String? = null

    var endTime: String? = null

    /**
     * Status filter sent with every request: 0 while the header shows the pending label, 1 after
     * the dialog's handled choice.
     */
    private var handStatus = 0

    private val mAdapter: TodoAdapter by lazy { TodoAdapter() }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_to_do
    }

    override fun initVM(): TodoViewModel = getViewModel()

    /**
     * Both observers log out on error code 40001 and post true on "handler_999" on 40008. Any
     * other error code gets no handling here.
     */
    override fun startObserve() {
        mViewModel.mUpdateStatus.observe(this, Observer {
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get<Boolean>("handler_999").post(true)
            }
        })

        mViewModel.mToDoListStatus.observe(this, Observer {
            if (it.showSuccess != null) {
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
                val data: TodoListBean = it.showSuccess
                // An empty result shows the empty view only on page 1. An empty later page leaves
                // the rows already shown in place.
                if (data.records.isNullOrEmpty()) {
                    if (curPage == 1) {
                        requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                    }
                } else {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                    // The records of each page are reversed before display, so the order within a
                    // page is flipped, while pages are still appended in the order they were
                    // requested.
                    val list = data.records.reversed()
                    if (curPage == 1) {
                        mAdapter.setList(list)
                    } else {
                        mAdapter.addData(list)
                    }
                }
                // With pageSize 20 and total 35, page 1 gives 20 < 35, so loading more stays
                // possible. Page 2 gives 40 >= 35, so load-more is ended.
                if (curPage * pageSize >= data.total) {
                    mAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    mAdapter.loadMoreModule.loadMoreComplete()
                }
            }
            // The refresh header is also closed on failure, or it would keep spinning. The error
            // view then replaces the list.
            if (it.showError != null) {
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
                requireView().findViewById<LoadingLayout>(R.id.loading).showError()
            }

            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }

            if (it.errorCode == 40008) {
                LiveEventBus.get<Boolean>("handler_999").post(true)
            }

        })


    }

    /**
     * A full reset for pull-to-refresh and "new_to_do": the header returns to the current month,
     * the date filter is cleared as on the first load, and the status returns to pending.
     */
    override fun initData() {
        requireView().findViewById<TextView>(R.id.tvDate).text = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM", Locale.CHINESE))
        requireView().findViewById<TextView>(R.id.tvTodo).text = "我的待办"
        startTime = null
        endTime = null
        handStatus = 0
        curPage = 1
        getData()
    }

    /**
     * Reloads from page 1 but keeps the current month and status filters, unlike initData, which
     * clears them.
     */
    fun initData2() {
        curPage = 1
        getData()
    }

    private fun getData() {
        // The user id is read afresh on each request. The body carries the filter fields as they
        // stand at the moment of the call.
        val body = ToDoModelBody(getUserId(), startTime, endTime, handStatus, 1)
        val listBody = ToDoListBody(curPage, pageSize, body)
        mViewModel.toDoList(listBody)
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.ivExin).setOnClickListener {
            ActivityUtils.startActivity(AboutEChatActivity::class.java)
        }
        requireView().findViewById<LinearLayout>(R.id.llDate).setOnClickListener {
            // The picker offers months from the start date set here up to today, and it opens on
            // today.
            val startDate = Calendar.getInstance() as Calendar
            startDate.set(1990, 0, 1)
            val endDate = Calendar.getInstance() as Calendar
            endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH))
            XPopup.Builder(requireContext())
                    .dismissOnBackPressed(false) // 按返回键是否关闭
                    .dismissOnTouchOutside(false) // 点击外部是否关闭
                    .moveUpToKeyboard(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .isViewMode(false)
                    .asCustom(TimePickerPopup(requireContext())
                            .setMode(TimePickerPopup.Mode.YM)
                            .setDefaultDate(endDate)
                            .setYearRange(1990, endDate.get(Calendar.YEAR))
                            .setDateRange(startDate, endDate)
                            .setTimePickerListener(object : TimePickerListener {
                                override fun onTimeChanged(date: Date?) {}

                                override fun onTimeConfirm(date: Date?, view: View?) {
                                    date?.let {
                                        // Written in the 年/月 form whatever the device locale,
                                        // so the year and month are always found below.
                                        val dateStr = SimpleDateFormat("yyyy年M月", Locale.CHINESE).format(it)
                                        // Matches a four-digit year and a one- or two-digit month,
                                        // the shape the "M" pattern above produces.
                                        val pattern = Pattern.compile("(\\d{4})年(\\d{1,2})月")
                                        val matcher = pattern.matcher(dateStr)
                                        if (matcher.find()) {
                                            val year = matcher.group(1)
                                            val month = matcher.group(2)
                                            month?.let { text ->
                                                if (text.toInt() < 10) {
                                                    requireView().findViewById<TextView>(R.id.tvDate).text = "$year-0$text"
                                                    startTime = "$year-0$text-01 00:00:00"
                                                    endTime = "$year-0$text-31 23:59:59"
                                                    initData2()
                                                } else {
                                                    requireView().findViewById<TextView>(R.id.tvDate).text = "$year-$text"
                                                    startTime = "$year-$text-01 00:00:00"
                                                    endTime = "$year-$text-31 23:59:59"
                                                    initData2()
                                                }
                                            }

                                        }
                                    }

                                }

                                override fun onCancel() {}
                            }) as BasePopupView
                    ).show()
        }

        requireView().findViewById<LinearLayout>(R.id.llTodo).setOnClickListener {
            XPopup.Builder(requireContext())
                    .dismissOnBackPressed(false) // 按返回键是否关闭
                    .dismissOnTouchOutside(false) // 点击外部是否关闭
                    .moveUpToKeyboard(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .isViewMode(true)
                    .asCustom(TodoChoiceDialog(requireContext())).show()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(CustomRefreshHeader(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            initData()
        }
        // Paging is driven by the adapter's load-more module rather than by the refresh layout.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<LoadingLayout>(R.id.loading).setErrorText("服务器好像出了点问题，请稍后再试")
        requireView().findViewById<LoadingLayout>(R.id.loading).setRetryText("加载失败，请点我重试")
        // Retry fetches the current curPage again, so after a failed load-more the same advanced
        // page is requested once more.
        requireView().findViewById<LoadingLayout>(R.id.loading).setRetryListener {
            requireView().findViewById<LoadingLayout>(R.id.loading).showLoading()
            reLoadData()
        }


        // With this off, load-more does not fire while the first page is too short to fill the
        // screen.
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadMore()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        val checkEvent = LiveEventBus.get<Int>("todo_choice")
        checkEvent.observe(this, Observer {
            // Only the values 1 and 2 act; null and any other value are ignored. The month filter
            // is kept because initData2 does not clear it.
            if (it != null && it == 1) {
                handStatus = 1
                requireView().findViewById<TextView>(R.id.tvTodo).text = "我已处理"
                initData2()
            } else if (it != null && it == 2) {
                handStatus = 0
                requireView().findViewById<TextView>(R.id.tvTodo).text = "我的待办"
                initData2()
            }
        })

        // Any post on "new_to_do" resets the month and status filters and reloads page 1.
        LiveEventBus.get<Boolean>("new_to_do").observe(this, Observer {
            initData()
        })

        val updateEvent = LiveEventBus.get<String>("update_to_do")
        updateEvent.observe(this, Observer {
            // Passes the received string with state 1. The result reaches mUpdateStatus, which
            // reacts only to its error codes, so the list is not reloaded here.
            mViewModel.updateHandleState(it, 1)
        })

    }


    private fun loadMore() {
        // The page is advanced before the fetch, so the response observer sees curPage > 1 and
        // appends the result.
        curPage++
        getData()
    }

    private fun reLoadData() {
        getData()
    }

}
