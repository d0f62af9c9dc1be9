/*
 * Fetches the province list from the remote data source and posts loading, then the data or an
 * error, to an optional LiveData.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ProvinceBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class SelectSiteRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun operateProvince(listModel: MutableLiveData<ListModel<List<ProvinceBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // A null listModel still triggers the request. Its result is then dropped, because nothing
        // else keeps it.
        when (val result = remoteDataSource.operateProvince()) {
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
