/*
 * Loads paged notice lists of three kinds, system, service and worker, from ChatRemoteDataSource
 * and publishes loading, data or error states into the LiveData the caller passes. The three
 * methods share one shape: post loading, await the paged call with current, size and employeeId
 * passed through unchanged, then post one final ListModel. No paging state is kept here, so the
 * caller decides which page to request next.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.NoticeDataBean
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

class NoticeListRepository (private val remoteDataSource: ChatRemoteDataSource) {
    /**
     * With a null listModel the request is still made, but its result is dropped because every
     * post uses a safe call.
     */
    suspend fun getSystemNotice(current:Int,size:Int,employeeId:String?,listModel: MutableLiveData<ListModel<NoticeDataBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getSystemNotice(current,size,employeeId)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage here and Error below produce identical ListModels that carry the
                // result's message and code.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }
    /**
     * Differs from getSystemNotice only in the endpoint it calls, and it posts the same LiveData
     * type, so one observer can render any of the three lists.
     */
    suspend fun getServiceNotice(current:Int,size:Int,employeeId:String?,listModel: MutableLiveData<ListModel<NoticeDataBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getServiceNotice(current,size,employeeId)){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }
    suspend fun getWorkerNotice(current:Int,size:Int,employeeId:String?,listModel: MutableLiveData<ListModel<NoticeDataBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getWorkerNotice(current,size,employeeId)){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }
}
