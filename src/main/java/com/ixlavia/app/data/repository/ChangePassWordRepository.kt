/*
 * Sends a password change request through RemoteDataSource and reports its state to an optional
 * LiveData. Loading is posted first. Success posts showEnd with no data. Both error variants post
 * the result's message and code. The body is passed on as it is, null included, and nothing is
 * posted when listModel is null.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.body.ChangePasswordBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class ChangePassWordRepository(private val remoteDataSource: RemoteDataSource) {
    suspend fun changePassword(body: ChangePasswordBody?, listModel: MutableLiveData<ListModel<Int>>?){
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.changePassword(body)
        when (result) {
            is ResultData.Success -> {
                 listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message,errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message,errorCode = result.code))
            }
        }
    }

}
