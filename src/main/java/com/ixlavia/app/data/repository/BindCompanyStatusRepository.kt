/*
 * Fetches a CompanyApplyBean from the remote source and reports progress through a LiveData: a
 * loading state, then either the bean as showSuccess or the error message and code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyApplyBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class BindCompanyStatusRepository(
    private val remoteDataSource: RemoteDataSource
) {
    /**
     * Takes no arguments, so what is fetched depends entirely on the remote source; with a null
     * listModel the request still runs and its result is discarded.
     */
    suspend fun getMyApply(
        listModel: MutableLiveData<ListModel<CompanyApplyBean>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getMyApply()) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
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

            else -> {}
        }
    }
}
