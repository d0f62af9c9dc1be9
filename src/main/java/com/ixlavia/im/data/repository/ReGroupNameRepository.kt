/*
 * Renames a group through the remote source and reports the outcome on an optional LiveData. It
 * posts a loading state, followed by either a completion state or an error state.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

/**
 * 修改群名
 */
class ReGroupNameRepository(private val remoteDataSource: ChatRemoteDataSource) {
    suspend fun reGroupName(
        id: String?,
        name: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.reGroupName(id, name)
        when (resultData) {
            is ResultData.Success -> {
                // Success carries no payload here. The posted state only turns loading off and
                // sets showEnd, so showEnd, not showSuccess, is the flag that marks completion.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = resultData.message,
                        errorCode = resultData.code
                    )
                )
            }
            is ResultData.Error -> {
                // Handled exactly like ErrorMessage, posting the same message and code fields.
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = resultData.message,
                        errorCode = resultData.code
                    )
                )
            }
        }
    }
}
