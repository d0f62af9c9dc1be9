/*
 * Fetches groupings for a list of grouping bodies from the remote data source and reports progress
 * through an optional LiveData holder. It posts a loading state first, then a success or error
 * state chosen by the result's type. If the holder is null, the remote call still runs but nothing
 * is reported.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.GroupingBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class AcceptFriendRepository(private val remoteDataSource: RemoteDataSource) {

    /**   * 获取分组   */
    suspend fun getGrouping(body:List<GroupingBody>,listModel: MutableLiveData<ListModel<GroupingBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        // Make the remote data call
        val result = remoteDataSource.getGrouping(body)
        // Business logic to handle the result
        when(result){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data))
            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage and Error map to the same state, carrying both message and code.
                listModel?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
        }
    }
}
