/*
 * Looks up the organizations an employee belongs to and reports loading, success or failure
 * through a LiveData supplied by the caller. It posts a loading state before the suspended remote
 * call and one final state after it.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.UserOrgBean
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

class UserInfoRepository(private val remoteDataSource: ChatRemoteDataSource) {

    suspend fun getEmployeeOrg(employeeId: String?, listModel: MutableLiveData<ListModel<List<UserOrgBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // Both error variants produce the same state with message and code, and a null listModel
        // still sends the request.
        when (val response = remoteDataSource.getEmployeeOrg(employeeId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = response.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = response.message, errorCode = response.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = response.message, errorCode = response.code))
        }
    }
}
