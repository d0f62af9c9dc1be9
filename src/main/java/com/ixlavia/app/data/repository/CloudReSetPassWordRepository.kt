/*
 * Runs the remote password reset and reports it through an optional LiveData: loading first, then
 * either showEnd for success or the message and code for either error result. With a null LiveData
 * the request still runs but nothing is reported.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class CloudReSetPassWordRepository(
    private val remoteDataSource: RemoteDataSource
) {

    suspend fun resetPassword(phone: String?,sms:String?,password:String?,listModel: MutableLiveData<ListModel<Int>>?) {
        // postValue works from a background coroutine, but values posted close together can merge,
        // so observers may see only the final state.
        listModel?.postValue(ListModel(showLoading = true))
        when(val rsp = remoteDataSource.resetPassword(phone,sms,password)){
            is ResultData.Success -> listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = rsp.message, errorCode = rsp.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = rsp.message, errorCode = rsp.code))
        }
    }
}
