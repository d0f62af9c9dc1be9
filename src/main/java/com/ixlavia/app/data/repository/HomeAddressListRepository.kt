/*
 * Loads the organisation tree from the remote data source and reports it on a caller-supplied
 * LiveData as a loading state, then either a success or an error state.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.OrgTreeBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class HomeAddressListRepository constructor(private val remoteDataSource: RemoteDataSource){
    /**
     * The LiveData carries a nullable list, so the success state passes result.data on exactly as
     * the source returned it.
     */
    suspend fun getOrgTree(data: MutableLiveData<ListModel<List<OrgTreeBean>?>>?){
        data?.postValue(ListModel(showLoading = true))
        when(val result=remoteDataSource.getOrgTree()){
            is ResultData.Success ->{
                data?.postValue(ListModel(showSuccess=result.data))
            }
            is ResultData.ErrorMessage -> {
                // Both failure kinds post the message and error code identically.
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
        }
    }
}
