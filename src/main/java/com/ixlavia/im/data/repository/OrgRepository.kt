/*
 * Loads the user's organization data and the study groups for an employee, and both methods follow
 * one pattern: post a loading state, suspend on the remote source, then post one final state.
 * Success yields a state with the data and loading off. Both error variants yield the same state
 * with message and code, so observers cannot tell them apart. With a null LiveData the request
 * still runs, but nothing is reported.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.StudyGroupBean
import com.ixlavia.im.data.bean.UserOrgDataBean
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

class OrgRepository(private val remoteDataSource: ChatRemoteDataSource) {
    suspend fun getUserOrg(listModel: MutableLiveData<ListModel<UserOrgDataBean>>?) {
        // Posted before the request so the UI can show progress. postValue delivers on the main
        // thread, so if the result is posted before that dispatch, observers may receive only the
        // final state.
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.getUserOrg()
        when (resultData) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = resultData.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = resultData.message,
                        errorCode = resultData.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = resultData.message,
                        errorCode = resultData.code
                    )
                )
            }
        }
    }


    /**
     * Both filters are forwarded as given, nulls included, so how a missing employee id or group
     * name is treated is decided by the remote source.
     */
    suspend fun getStudyGroup(
        employeeId: String?,
        groupName: String?,
        listModel: MutableLiveData<ListModel<List<StudyGroupBean>>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.getStudyGroup(employeeId, groupName)
        when (resultData) {
            is ResultData.Success -> {
                // The list is passed through as returned, so an empty list still produces a
                // success state rather than an error.
                listModel?.postValue(ListModel(showSuccess = resultData.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = resultData.message,
                        errorCode = resultData.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = resultData.message,
                        errorCode = resultData.code
                    )
                )
            }
        }
    }
}
