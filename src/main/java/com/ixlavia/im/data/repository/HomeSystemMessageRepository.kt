/*
 * Requests system messages with a request body and publishes the call's progress into a LiveData
 * the caller supplies. It posts loading first, then the returned data or the error's message and
 * code. The body is forwarded as it is, including null.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.SystemMessageDataBean
import com.ixlavia.im.data.bean.body.SystemMessageBody
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

/**
 * 系统消息的仓库
 */
class HomeSystemMessageRepository(private val remoteDataSource: ChatRemoteDataSource) {

    suspend fun getSystemMessage(body: SystemMessageBody?, listModel: MutableLiveData<ListModel<SystemMessageDataBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getSystemMessage(body)
        when (result) {
            is ResultData.Success -> {
                val data = result.data
                listModel?.postValue(ListModel(showSuccess = data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                // Both failure branches produce the same ListModel, with showLoading cleared so
                // observers leave the loading state.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }
}
