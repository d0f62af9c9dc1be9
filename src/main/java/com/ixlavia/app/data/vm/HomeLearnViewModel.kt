/*
 * Runs three independent requests, for the calendar list, month status and schedule, each on an IO
 * thread inside launchUI. Each request hands the repository its own LiveData. The requests share
 * no state, so they can be called in any order.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CalendarListBean
import com.ixlavia.app.data.bean.MonthStatusBean
import com.ixlavia.app.data.bean.ScheduleBean
import com.ixlavia.app.data.bean.body.MonthStatusBody
import com.ixlavia.app.data.bean.body.ScheduleBody
import com.ixlavia.app.data.repository.HomeLearnRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeLearnViewModel(private val repository: HomeLearnRepository) : BaseViewModel() {

    val mCalendarListStatus = MutableLiveData<ListModel<List<CalendarListBean>>>()
    fun getCalendarList() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getCalendarList(mCalendarListStatus)
        }
    }

    val mMonthStatus = MutableLiveData<ListModel<List<MonthStatusBean>>>()
    /**
     * The body is passed to the repository unchanged, together with mMonthStatus.
     */
    fun getMonthStatus(body: MonthStatusBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getMonthStatus(body, mMonthStatus)
        }
    }

    val mScheduleStatus = MutableLiveData<ListModel<List<ScheduleBean>>>()
    /**
     * Repeated calls reuse mScheduleStatus, and a LiveData keeps only its latest value.
     */
    fun getSchedule(body: ScheduleBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getSchedule(body, mScheduleStatus)
        }
    }
}
