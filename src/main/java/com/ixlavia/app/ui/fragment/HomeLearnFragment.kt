/*
 * Shows the signed-in user's daily schedule under a week/month calendar and keeps the calendar
 * marks and the list in step with the selected date. Loading is a chain of observers. initData
 * asks for the calendar list, and its ids fill calIds. The month status for mToday then drives the
 * calendar painter and the schedule request for that day, and the schedule result fills the
 * adapter. Date taps re-enter this chain at the month step or the schedule step, depending on
 * whether the month changed.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CalendarListBean
import com.ixlavia.app.data.bean.MonthStatusBean
import com.ixlavia.app.data.bean.ScheduleBean
import com.ixlavia.app.data.bean.body.MonthStatusBody
import com.ixlavia.app.data.bean.body.ScheduleBody
import com.ixlavia.app.data.vm.HomeLearnViewModel
import com.ixlavia.app.ui.adapter.HomeLearnAdapter
import com.ixlavia.app.ui.adapter.LigaturePainter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.userName
import com.ixlavia.im.view.TextDrawable
import com.jeremyliao.liveeventbus.LiveEventBus
import com.necer.enumeration.CalendarState
import com.necer.enumeration.CheckModel
import com.necer.listener.OnCalendarStateChangedListener
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_home_learn.*
import org.joda.time.LocalDate
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Every observer shows empty or error state on the shared loading view, and each one handles
 * errorCode 40001 and 40008 the same way.
 */
class HomeLearnFragment : BaseVMFragment<HomeLearnViewModel>() {

    private val mAdapter: HomeLearnAdapter by lazy { HomeLearnAdapter() }

    /**
     * The selected day as yyyy-MM-dd. It is set in initView before any request, and the observers
     * and date taps read it.
     */
    private lateinit var mToday: String

    private lateinit var ligaturePainter: LigaturePainter

    /**
     * Starts at 0, so the first date callback after calIds is filled counts as a month change,
     * unless month is 0.
     */
    private var lastMonth: Int = 0

    /**
     * Ids from the latest calendar list. An empty list means the chain has not started, and date
     * taps then send no request.
     */
    private val calIds: MutableList<String?> = mutableListOf();


    override fun initVM(): HomeLearnViewModel = getViewModel()
    override fun setLayoutResId(): Int = R.layout.fragment_home_learn

    override fun startObserve() {
        mViewModel.run {
            mCalendarListStatus.observe(this@HomeLearnFragment) {
                if (it.showSuccess != null) {
                    // The casts assume showSuccess holds a list. A cast to a non-list type would
                    // throw.
                    if ((it.showSuccess as List<*>).isEmpty()) {
                        loading.showEmpty()
                    } else {
                        // Cleared before refilling so a retry or reconnect does not duplicate ids.
                        calIds.clear()
                        (it.showSuccess as List<CalendarListBean>?)?.forEach {
                            calIds.add(it.id)
                        }
                        // Starts the month step for the current mToday. The mMonthStatus observer
                        // then chains to the schedule.
                        mViewModel.getMonthStatus(MonthStatusBody(mToday, calIds))
                    }
                }
                if (it.showError != null) {
                    loading.showError()
                }
                // 40001 logs out and 40008 posts to handler_999. Both checks run even after the
                // loading view has been updated.
                if (it.errorCode == 40001) LogoutUtils.logOut()
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
            mMonthStatus.observe(this@HomeLearnFragment) {
                if (it.showSuccess != null) {
                    if ((it.showSuccess as List<*>).isNotEmpty()) {
                        // Keyed by day so the painter can look up a mark for each cell.
                        val dataCalenderMap = mutableMapOf<LocalDate, MonthStatusBean>()
                        it.showSuccess.forEach {
                            dataCalenderMap[LocalDate(it.scheduleDate)] = it
                        }
                        ligaturePainter.setDataMap(dataCalenderMap)
                    }
                    // Bounds of the selected day, in whole seconds since the epoch and in the
                    // device time zone. If mToday does not match the pattern, parse returns null
                    // and .time throws.
                    val timestampBegin = SimpleDateFormat(
                        "yyyy-MM-dd hh:mm:ss", Locale.CHINESE
                    ).parse("$mToday 00:00:00", ParsePosition(0)).time / 1000
                    val timestampEnd = SimpleDateFormat(
                        "yyyy-MM-dd hh:mm:ss", Locale.CHINESE
                    ).parse("$mToday 23:59:59", ParsePosition(0)).time / 1000
                    // Runs on every successful month status, including an empty month, so the
                    // schedule list still loads.
                    mViewModel.getSchedule(ScheduleBody(calIds, timestampEnd, timestampBegin))
                }
                if (it.showError != null) {
                    loading.showError()
                }
                if (it.errorCode == 40001) LogoutUtils.logOut()
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
            mScheduleStatus.observe(this@HomeLearnFragment) {
                if (it.showSuccess != null) {
                    if ((it.showSuccess as List<*>).isEmpty()) {
                        loading.showEmpty()
                    } else {
                        loading.showContent()
                        // Replaces the list rather than appending to it.
                        mAdapter.setList(it.showSuccess as MutableList<ScheduleBean>?)
                    }
                }
                if (it.showError != null) {
                    loading.showError()
                }
                if (it.errorCode == 40001) LogoutUtils.logOut()
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    override fun initView() {
        ivCalendar.visibility = View.VISIBLE
        ivCalendar.setOnClickListener {
            monthCalendar.toMonth()
        }
        // Set before the calendar listener is attached, so the first month-status request has a
        // date even before any callback.
        mToday = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        tvUserName.text = "Hi, $userName"
        tvDate.text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        tvMonth.text = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MM"))
        // Needs a non-null, non-empty userName. The first character becomes the round avatar.
        val build = TextDrawable.builder()
            .buildRound(userName!![0].toString(), Color.BLUE)
        textHead.setImageDrawable(build)
        textHead.setOnClickListener {
            LiveEventBus.get("handler_draw", Boolean::class.java).post(true)
        }
        //服务器出错重试
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        loading.setRetryListener {
            loading.showLoading()
            initData()
        }
        recyclerView.adapter = mAdapter
        // Must exist before any mMonthStatus result arrives, because that observer calls
        // setDataMap on it.
        ligaturePainter = LigaturePainter(requireContext(), monthCalendar)
        monthCalendar.setCalendarPainter(ligaturePainter)
        // Single-select with a default checked date, so a date callback fires without a tap and
        // sets the first selected date.
        monthCalendar.setCheckMode(CheckModel.SINGLE_DEFAULT_CHECKED)
        // The toggle icon is shown only in week view, where tapping it expands to month view.
        monthCalendar.setOnCalendarStateChangedListener(object : OnCalendarStateChangedListener {
            override fun onCalendarStateChanged(state: CalendarState?) {
                if (state == CalendarState.WEEK) {
                    ivCalendar.visibility = View.VISIBLE
                } else if (state == CalendarState.MONTH) {
                    ivCalendar.visibility = View.GONE
                }
            }
        })
        // A callback can arrive with a null localDate. In that case nothing is updated.
        monthCalendar.setOnCalendarChangedListener { baseCalendar, year, month, localDate, behaviorsType ->
            if (localDate != null) {
                tvMonth.text = month.toString()
                tvDate.text = localDate.toString()
                mToday = localDate.toString()
                // Until the calendar ids arrive, the calendar list observer loads month status
                // for mToday.
                if (calIds.isEmpty()) return@setOnCalendarChangedListener
                //点击的是否为不同月份
                if (lastMonth != month) {
                    // Only a month change refetches month status, and that refetch also reloads
                    // the schedule. A day inside the same month reloads only the schedule.
                    lastMonth = month
                    loading.showLoading()
                    mViewModel.getMonthStatus(MonthStatusBody(mToday, calIds))
                } else {
                    loading.showLoading()
                    // Same day-bound conversion as in the month observer.
                    val timestampBegin = SimpleDateFormat(
                        "yyyy-MM-dd hh:mm:ss", Locale.CHINESE
                    ).parse("$mToday 00:00:00", ParsePosition(0)).time / 1000
                    val timestampEnd = SimpleDateFormat(
                        "yyyy-MM-dd hh:mm:ss", Locale.CHINESE
                    ).parse("$mToday 23:59:59", ParsePosition(0)).time / 1000
                    mViewModel.getSchedule(ScheduleBody(calIds, timestampEnd, timestampBegin))
                }
            }
        }
        //打开应用就返回周视图
        monthCalendar.toWeek();
        // A reconnect event restarts the whole chain from the calendar list.
        LiveEventBus.get("handler_reconnect", Boolean::class.java).observe(this) {
            initData()
        }
    }

    /**
     * Entry point of the load chain. The retry button and the reconnect event call it as well.
     */
    override fun initData() {
        mViewModel.getCalendarList()
    }
}
