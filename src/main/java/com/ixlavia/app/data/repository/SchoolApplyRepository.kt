/*
 * Submits an AddVerifyBody through RemoteDataSource and reports on the caller's LiveData. It posts
 * a loading state first, then either an end marker or an error message with its code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.body.AddVerifyBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class SchoolApplyRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun addVerify(body:AddVerifyBody?,listModel: MutableLiveData<ListModel<Int>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val response = remoteDataSource.addVerify(body)){
            is ResultData.Success ->{
                // Success sets showEnd and never showSuccess, so no Int value is delivered.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.Error ->{
                // Both error kinds post the same fields.
                listModel?.postValue(ListModel(showLoading = false ,
                    showError = response.message , errorCode = response.code))
            }
            is ResultData.ErrorMessage ->{
                listModel?.postValue(ListModel(showLoading = false ,
                    showError = response.message , errorCode = response.code))
            }
        }

    }
}
