/*
 * Loads three learning lists from the remote data source (calendar entries, per-month status for a
 * given body, and schedule entries) and reports each one through a caller-supplied LiveData of
 * ListModel. Every method follows the same order: post a loading state, suspend on the remote
 * call, then post one final state chosen by the ResultData branch. No state is kept between calls,
 * and a null holder still makes the request but reports nothing.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.CalendarListBean
import com.ixlavia.app.data.bean.MonthStatusBean
import com.ixlavia.app.data.bean.ScheduleBean
import com.ixlavia.app.data.bean.body.MonthStatusBody
import com.ixlavia.app.data.bean.body.ScheduleBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class HomeLearnRepository(private val remoteDataSource: RemoteDataSource) {
    suspend fun getCalendarList(listModel: MutableLiveData<ListModel<List<CalendarListBean>>>?){
        // postValue hands the value to the main thread later, so if the result is posted before
        // that happens, observers may only see the final state and never this loading one.
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.getCalendarList()){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage and Error are mapped the same way, so observers cannot tell them
                // apart from the ListModel alone.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message , errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message , errorCode = result.code))
            }
        }

    }

    /**
     * Same flow as getCalendarList, with monthStatusBody passed through to the remote call
     * unchanged.
     */
    suspend fun getMonthStatus(monthStatusBody: MonthStatusBody,listModel: MutableLiveData<ListModel<List<MonthStatusBean>>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.getMonthStatus(monthStatusBody)){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message , errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message , errorCode = result.code))
            }
        }

    }

    suspend fun getSchedule(scheduleBody: ScheduleBody,listModel: MutableLiveData<ListModel<List<ScheduleBean>>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.getSchedule(scheduleBody)){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message , errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message , errorCode = result.code))
            }
        }

    }
}
