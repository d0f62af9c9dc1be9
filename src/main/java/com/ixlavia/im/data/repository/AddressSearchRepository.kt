/*
 * Runs three lookups on the chat remote source: organisations by id and name, employees by org and
 * real name, and study groups by employee and group name. Each result is reported through an
 * optional LiveData of ListModel. Each method posts a loading state first, then suspends on the
 * request. It then posts either the result with loading cleared, or a failed state holding the
 * error message and code.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.EmployeeDataBean
import com.ixlavia.im.data.bean.StudyGroupBean
import com.ixlavia.im.data.bean.UserOrgBean
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

class AddressSearchRepository(private val remoteDataSource: ChatRemoteDataSource) {

    /**
     * Search terms pass to the remote source unchanged, nulls included; no filtering or trimming
     * happens here.
     */
    suspend fun queryOrg(orgId:String?,name:String?,listModel:MutableLiveData<ListModel<List<UserOrgBean>>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.queryOrg(orgId, name)){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    /**
     * Unlike the two list lookups, success here yields a single EmployeeDataBean.
     */
    suspend fun queryEmployee(orgId:String?,realName:String?,listModel:MutableLiveData<ListModel<EmployeeDataBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.queryEmployee(orgId, realName)){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage and Error map to the same state, so observers see only showError
                // and errorCode.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    /**
     * With a null listModel the request still runs, but its result is dropped.
     */
    suspend fun getStudyGroup(employeeId:String?,groupName:String?,listModel:MutableLiveData<ListModel<List<StudyGroupBean>>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.getStudyGroup(employeeId, groupName)){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }
}
