/*
 * Wraps two remote calls about system messages, one marking notices and one loading the message
 * list. Each follows the same sequence: post a loading ListModel, await the suspending data source
 * call, then post a final state built from the ResultData. Both methods take nullable bodies and
 * holders and pass the body on unchanged. A null holder silences all updates but does not stop the
 * request.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SystemMessageDataBean
import com.ixlavia.app.data.bean.body.MarkNoticeBody
import com.ixlavia.app.data.bean.body.SystemMessageBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class HomeSystemMessageRepository(private val remoteDataSource: RemoteDataSource) {
    suspend fun markNotice(body: MarkNoticeBody?,listModel :  MutableLiveData<ListModel<Int>>?){
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.markNotice(body)

        when (result) {
            is ResultData.Success -> {
                // Marking reports completion through showEnd rather than showSuccess, and the
                // success payload is dropped, so observers of this holder must check that flag.
                listModel?.postValue(ListModel(showEnd = true, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(
                    showLoading = false,
                    showError = result.message,
                    errorCode = result.code
                ))
            }
            is ResultData.Error -> {
                // Error and ErrorMessage end in the same state, each carrying the result's message
                // and code.
                listModel?.postValue(ListModel(
                    showLoading = false,
                    showError = result.message,
                    errorCode = result.code
                ))
            }
        }
    }

    suspend fun getSystemMessage(body: SystemMessageBody?,listModel :  MutableLiveData<ListModel<SystemMessageDataBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getSystemMessage(body)

        when (result) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(
                    showLoading = false,
                    showError = result.message,
                    errorCode = result.code
                ))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(
                    showLoading = false,
                    showError = result.message,
                    errorCode = result.code
                ))
            }
        }
    }
}
