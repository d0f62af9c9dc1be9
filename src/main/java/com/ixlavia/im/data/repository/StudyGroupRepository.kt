/*
 * Fetches organization and employee lists from the chat remote data source and reports each call's
 * progress through a LiveData supplied by the caller. Every method follows the same sequence: post
 * a loading state, suspend on the remote call, then post one final state built from the ResultData
 * variant. The two failure variants are mapped the same way, copying message and code, so
 * observers cannot tell them apart.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.EmployeeDataBean
import com.ixlavia.im.data.bean.UserOrgBean
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

/**
 * Keeps no state of its own, so if one LiveData is shared across calls, the call that finishes
 * last sets the visible state.
 */
class StudyGroupRepository(private val remoteDataSource: ChatRemoteDataSource) {

    suspend fun getOrgLink(orgId: String?, listModel: MutableLiveData<ListModel<List<UserOrgBean>>>?){
        // postValue hands the value to the main thread, so a fast response can replace the loading
        // state before any observer sees it.
        listModel?.postValue(ListModel(showLoading = true))
        // If listModel is null, the request still runs but its result is discarded.
        when (val response = remoteDataSource.getOrgLink(orgId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = response.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = response.message, errorCode = response.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = response.message, errorCode = response.code))
        }
    }

    suspend fun queryOrg(orgId: String?, name: String?, listModel: MutableLiveData<ListModel<List<UserOrgBean>>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when (val response = remoteDataSource.queryOrg(orgId, name)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = response.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = response.message, errorCode = response.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = response.message, errorCode = response.code))
        }
    }

    /**
     * Unlike the organization queries, success here carries a single EmployeeDataBean rather than
     * a list.
     */
    suspend fun queryEmployee(orgId: String?, realName: String?, listModel: MutableLiveData<ListModel<EmployeeDataBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when (val response = remoteDataSource.queryEmployee(orgId, realName)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = response.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = response.message, errorCode = response.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = response.message, errorCode = response.code))
        }
    }

}
