/*
 * Fetches the current user's info from the remote data source and, on success, stores it in shared
 * top-level properties and in the local database before signalling completion. The LiveData
 * carries no data: success posts showEnd, so observers must read the stored values instead. The
 * store step finishes before showEnd is posted.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.db.AppDatabase
import com.ixlavia.app.data.db.UserInfo2Dao
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.base.UserInfo2
import com.ixlavia.base.authStatus
import com.ixlavia.base.isEmployee
import com.ixlavia.base.tenantId
import com.ixlavia.base.tenantName
import com.ixlavia.base.userInfoJson
import com.ixlavia.base.userName

class JoinCompanySuccessRepository(private val remoteDataSource: RemoteDataSource) {
    /**
     * The DAO comes from the app-wide database instance and is obtained once, when the repository
     * is created.
     */
    private val userInfo2Dao: UserInfo2Dao = AppDatabase.getInstance().userInfo2Dao()
    suspend fun getUserInfo2(listModel: MutableLiveData<ListModel<Int>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.getUserInfo2()){
            is ResultData.Success -> {
                var newResult = result.data
                setLoggedInUserInfo(newResult)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message , errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message , errorCode = result.code))
            }
        }

    }
    private fun setLoggedInUserInfo(loggedInUserInfo: UserInfo2) {
        // Tenant and auth fields are overwritten only when employeeInfo is present, so otherwise
        // the previous values stay.
        if (loggedInUserInfo.employeeInfo != null) {
            authStatus = loggedInUserInfo.employeeInfo!!.authStatus
            tenantId = loggedInUserInfo.employeeInfo!!.tenantId
            tenantName = loggedInUserInfo.employeeInfo!!.tenantName
        }

        userName = loggedInUserInfo.nickName
        isEmployee = loggedInUserInfo.isEmployee
        userInfoJson = loggedInUserInfo

        // Deleting first leaves the table holding only this user's record.
        userInfo2Dao.deleteAll()
        userInfo2Dao.insert(loggedInUserInfo)
    }
}
