/*
 * Loads the areas under a parent id from the remote data source and posts loading, result and
 * error states to an optional LiveData.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.AreaBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class SelectCityRepository(private val remoteDataSource: RemoteDataSource) {
    suspend fun getArea(parentId: String?, listModel: MutableLiveData<ListModel<List<AreaBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // Both failure variants are reported the same way: loading is cleared and the code and
        // message are copied. Observers therefore cannot tell the two apart.
        when (val result = remoteDataSource.getArea(parentId)) {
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
