/*
 * Runs three remote calls named for SMS sending, phone-code checking and password reset against a
 * RemoteDataSource, and reports each call's progress through a MutableLiveData that the caller
 * supplies. Every method posts a loading state, suspends on its remote call, and then posts either
 * a completion flag or the error message and code. No success payload is ever passed on to
 * observers.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * Keeps no state of its own. Every result goes to the LiveData passed into each call, so callers
 * own both the observation and its lifetime.
 */
class ChangePassWordCodeRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * A null listModel still sends the request but drops every state update. postValue lets this
     * run off the main thread. If the result arrives before the main thread dispatches, observers
     * may see only the final state and never the loading one.
     */
    suspend fun resetPassword(phone: String?, sms: String?, password: String?,listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(null, true))
        when (val result = remoteDataSource.resetPassword(phone,sms,password)) {
            is ResultData.Success -> {
                // Success forwards no data. showEnd = true with null data is the only signal that
                // the call went through.
                listModel?.postValue(ListModel(null, showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage and Error are posted the same way, so observers cannot tell them
                // apart. Both carry the message and code.
                listModel?.postValue(ListModel(null, showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(null, showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    /**
     * Follows the same loading-then-result sequence as resetPassword. type is forwarded unchanged
     * to the data source.
     */
    suspend fun sendSms(phone: String?, type: String?,listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(null, true))
        when (val result = remoteDataSource.sendSms(phone,type)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(null, showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(null, showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(null, showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    /**
     * Follows the same sequence again. code and key are forwarded as given, including null.
     */
    suspend fun checkPhoneCode(code: String?, key: String?,listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(null, true))
        when (val result = remoteDataSource.checkPhoneCode(code,key)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(null, showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(null, showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(null, showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

}
