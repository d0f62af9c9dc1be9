/*
 * Asks the remote source for the unread notice count and publishes the outcome as ListModel states
 * on the given LiveData: loading first, then the success data or an error with message and code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.NotReadNoticeCountBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class HomeConversationRepository(private val remoteDataSource: RemoteDataSource) {
    suspend fun getMyNotReadNoticeCount(listModel : MutableLiveData<ListModel<NotReadNoticeCountBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        // postValue hands values to the main thread, so a quick response can replace the pending
        // loading state before observers see it. Observers should not rely on receiving the
        // loading state.
        val result = remoteDataSource.getMyNotReadNoticeCount()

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
