/*
 * Loads pages of system, service and worker notices for an employee and publishes them on a
 * LiveData the caller supplies. All three methods follow one sequence: post a loading state,
 * suspend on the matching remote call with the paging arguments, then post either the
 * NoticeDataBean page or the error message and code, with loading cleared. They keep no state of
 * their own beyond the shared remote source, so they can be called in any order.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.NoticeDataBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class NoticeListRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * current, size and employeeId reach the remote source unchanged, with no range checks here.
     * Each call posts a new ListModel that holds only this page, and nothing here adds earlier
     * pages to it.
     */
    suspend fun getSystemNotice(current: Int, size: Int, employeeId: String?, listModel: MutableLiveData<ListModel<NoticeDataBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getSystemNotice(current, size, employeeId)
        when (result) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(
                    showSuccess = result.data,
                    showLoading = false
                ))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Error -> {
                // Error produces the same ListModel as ErrorMessage, so observers cannot see which
                // kind of failure happened.
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }
        }
    }

    /**
     * This method follows the same flow for service notices. If one LiveData is passed to several
     * of these methods, their posts overwrite each other and observers see the latest one.
     */
    suspend fun getServiceNotice(current: Int, size: Int, employeeId: String?, listModel: MutableLiveData<ListModel<NoticeDataBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getServiceNotice(current, size, employeeId)
        when (result) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(
                    showSuccess = result.data,
                    showLoading = false
                ))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }
        }
    }

    /**
     * This method follows the same flow for worker notices. With a null listModel the request
     * still runs but its result is discarded.
     */
    suspend fun getWorkerNotice(current: Int, size: Int, employeeId: String?, listModel: MutableLiveData<ListModel<NoticeDataBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getWorkerNotice(current, size, employeeId)
        when (result) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(
                    showSuccess = result.data,
                    showLoading = false
                ))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }
        }
    }
}
