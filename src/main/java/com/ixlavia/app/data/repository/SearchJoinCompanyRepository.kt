/*
 * Searches companies by name through the remote data source and reports the call's progress to an
 * optional LiveData as a series of ListModel states: loading first, then either data or an error.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SearchCompanyBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class SearchJoinCompanyRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun searchCompany(name: String?, listModel: MutableLiveData<ListModel<List<SearchCompanyBean>>>?) {
        // postValue hands each state to the main thread, so this suspend function can run on any
        // dispatcher. With a null listModel the search still runs, but nothing is reported.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.searchCompany(name)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
        }
    }
}
