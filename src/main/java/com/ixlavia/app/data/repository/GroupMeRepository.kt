/*
 * Fetches one page of groups from the remote source and reports progress through a LiveData holder
 * of ListModel states: first a loading state, then either the returned data or an error message
 * with its code. The caller observes the holder. Passing null still performs the request but
 * reports nothing.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.GroupDataBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class GroupMeRepository(private val remoteDataSource: RemoteDataSource) {
    /**
     * current and size go unchanged to the data source as the page position and page size.
     */
    suspend fun getMeGroup(current:Int,size:Int,createdOrgId:String?,tenantId:String?,listModel: MutableLiveData<ListModel<GroupDataBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getMeGroup(current,size,createdOrgId,tenantId)

        when (result) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(
                    showLoading = false,
                    showError = result.message,
                    errorCode = result.code
                ))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(
                    showLoading = false,
                    showError = result.message,
                    errorCode = result.code
                ))
            }
        }
    }
}
