/*
 * Fetches the employee's app list from the remote data source and reports it through an optional
 * LiveData. It posts a loading state first, then one final state carrying either the list or the
 * error message and code. A null holder still triggers the request but reports nothing.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.EmployeeAppBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class HomeWorkBenchRepository(private val remoteDataSource: RemoteDataSource){
    suspend fun getEmployeeApp(listModel: MutableLiveData<ListModel<List<EmployeeAppBean>>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.getEmployeeApp()){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message , errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message , errorCode = result.code))
            }
        }

    }
}
