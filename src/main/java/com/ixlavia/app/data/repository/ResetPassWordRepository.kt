/*
 * Verifies an SMS code and resets a password against the remote source. Each call posts a loading
 * state to the optional LiveData, then posts either showEnd or the returned error code and
 * message. The two methods share no state, so the order in which they are called is left to the
 * caller.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class ResetPassWordRepository(
    private val remoteDataSource: RemoteDataSource//用于远程数据库的操作
) {

    suspend fun checkPhoneCode(code: String?, key: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // The code is checked together with key. Neither is validated here, so null values go
        // straight to the remote source.
        val result = remoteDataSource.checkPhoneCode(code, key)
        if (result is ResultData.Success) {
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (result is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
        } else if (result is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
        }
    }


    suspend fun resetPassword(phone: String?, sms: String?, password: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.resetPassword(phone, sms, password)
        // Success only posts showEnd. Nothing is stored locally, and any response data is
        // discarded.
        if (result is ResultData.Success) {
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (result is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
        } else if (result is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
        }
    }

}
