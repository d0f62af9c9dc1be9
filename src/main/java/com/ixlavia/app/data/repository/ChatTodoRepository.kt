/*
 * Wraps two RemoteDataSource lookups: a user search by mobile number or username, and an unhandled
 * count. Each posts a loading state to a MutableLiveData that the caller supplies, then either the
 * returned data or the error message and code. The two methods share no state, so they can be
 * called in either order or together, each with its own LiveData.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.AcUserBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class ChatTodoRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * mobileOrUsername goes to the data source unchanged. A null listModel still performs the
     * search but discards the AcUserBean it returns.
     */
    suspend fun searchUserAccid(mobileOrUsername: String?,listModel: MutableLiveData<ListModel<AcUserBean>>?) {
        listModel?.postValue(ListModel(null, true))
        when (val result = remoteDataSource.searchUserAccid(mobileOrUsername)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(result.data, showLoading = false))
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
     * The count is posted exactly as the data source returns it, as a String, so any parsing into
     * a number is left to the observer.
     */
    suspend fun getUnHandleCount(listModel: MutableLiveData<ListModel<String>>?) {
        listModel?.postValue(ListModel(null, true))
        when (val result = remoteDataSource.getUnHandleCount()) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                // Both error variants post the same state, so an observer reading errorCode gets
                // the same fields whichever variant occurred.
                listModel?.postValue(ListModel(null, showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(null, showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

}
