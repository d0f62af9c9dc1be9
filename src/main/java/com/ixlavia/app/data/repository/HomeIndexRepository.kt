/*
 * Sends a login record to the remote data source and reports progress on a caller-supplied
 * LiveData. It posts a loading state first, then either an end flag on success or an error state
 * with message and code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class HomeIndexRepository constructor(private val remoteDataSource: RemoteDataSource) {

    /**
     * The List<Int> type parameter is never filled here: success posts only showEnd, discarding
     * whatever the source returned.
     */
    suspend fun loginLog(data: MutableLiveData<ListModel<List<Int>>>?) {
        data?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.loginLog()) {
            is ResultData.Success -> {
                data?.postValue(
                    ListModel(showEnd = true)
                )
            }
            is ResultData.ErrorMessage -> {
                data?.postValue(
                    ListModel(
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Error -> {
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
        }
    }


}
