/*
 * Fetches a school list from the remote source and publishes each stage of the request as a
 * ListModel on a LiveData the caller supplies. Both methods post a loading state, suspend on the
 * remote call, and then post either the returned data or the error message and code, with loading
 * cleared in every case. The methods share no state. They differ only in which remote call they
 * make and whether a tenant name is passed.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class MySchoolRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * With a null listModel the remote request is still made but nothing is posted. postValue
     * hands values over to the main thread, so if the result comes back before that thread runs,
     * observers may see only the final state and never the loading one.
     */
    suspend fun getMySchool(listModel: MutableLiveData<ListModel<List<SchoolBean>>>?):Unit {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getMySchool()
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
                // Error is mapped exactly like ErrorMessage, so observers cannot tell which kind
                // of failure happened.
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
     * tenantName is passed to the remote call as given, including null.
     */
    suspend fun getMySchool2(tenantName: String?, listModel: MutableLiveData<ListModel<List<SchoolBean>>>?):Unit {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getMySchool2(tenantName)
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
