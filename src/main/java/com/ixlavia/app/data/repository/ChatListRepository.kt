/*
 * Fetches the unread notice count from a RemoteDataSource and publishes it through a
 * MutableLiveData that the caller supplies. It posts a loading state first, then either the
 * returned NotReadNoticeCountBean or the error message and code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.NotReadNoticeCountBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class ChatListRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getMyNotReadNoticeCount(listModel: MutableLiveData<ListModel<NotReadNoticeCountBean>>?) {
        listModel?.postValue(ListModel(null, true))
        when (val result = remoteDataSource.getMyNotReadNoticeCount()) {
            is ResultData.Success -> {
                // Unlike the password calls, the bean itself is the payload here, posted exactly
                // as returned.
                listModel?.postValue(ListModel(result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(null, showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(null, showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

}
