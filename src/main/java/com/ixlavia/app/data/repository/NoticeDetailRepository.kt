/*
 * Loads one system message by id and marks messages as read, reporting the progress of each
 * request through a LiveData of ListModel that the caller supplies. Each method posts a loading
 * state, suspends on the remote call, and then posts a final state with loading cleared. That
 * final state carries either the result or the error message and code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SystemMessageRecordsBean
import com.ixlavia.app.data.bean.body.ReadSystemMessageBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class NoticeDetailRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * A null id is passed straight to the remote source. On success the fetched record becomes
     * showSuccess.
     */
    suspend fun getNoticeDetail(id: String?, listModel: MutableLiveData<ListModel<SystemMessageRecordsBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getSystemMessageDetail(id)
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
     * On success the response payload is dropped and only showEnd is set. Observers learn that the
     * read finished but not what the server returned, and the Int type parameter is never filled
     * here.
     */
    suspend fun readNoticeDetail(body: ReadSystemMessageBody?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.readSystemMessage(body)
        when (result) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(
                    showLoading = false,
                    showEnd = true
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
                // This branch uses the same mapping as ErrorMessage, so observers see only the
                // message and code.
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
