/*
 * Wraps the remote calls used when choosing a company: listing the user's companies, switching
 * tenant and fetching the current user. Each call posts a loading state to an optional LiveData,
 * then a success or error ListModel, and both failure variants are mapped the same way. Fetching
 * the user differs from the others. On success it saves the user to local preferences and replaces
 * the stored database row before observers are told, and it posts only a completion flag. The DAO
 * is taken from the database singleton when the repository is built.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyBean
import com.ixlavia.app.data.bean.SwitchTenantBean
import com.ixlavia.app.data.db.AppDatabase
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.base.UserInfo2
import com.ixlavia.base.setAuthStatus
import com.ixlavia.base.setEmployee
import com.ixlavia.base.setUserName

class SelectEnterRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getUserCompanyList(listModel: MutableLiveData<ListModel<List<CompanyBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getUserCompanyList()) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
        }
    }

    /**
     * The switch result is posted as is and nothing here stores the tenant locally. Any follow-up,
     * such as calling getUserInfo2, is left to the caller.
     */
    suspend fun switchTenant(tenantId: String?, listModel: MutableLiveData<ListModel<SwitchTenantBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.switchTenant(tenantId)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
        }
    }

    /**
     * This is resolved once at construction, so AppDatabase.getInstance() must already work when
     * this repository is created.
     */
    private val userInfo2Dao = AppDatabase.getInstance().userInfo2Dao()

    /**
     * Success carries no data to observers: only showEnd is set, after the user has been stored
     * locally.
     */
    suspend fun getUserInfo2(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getUserInfo2()) {
            is ResultData.Success -> {
                // Runs before the success post, so observers reacting to showEnd already find
                // the new user in the database.
                setLoggedInUserInfo(result.data)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
        }
    }

    private fun setLoggedInUserInfo(loggedInUserInfo: UserInfo2) {
        // Auth status is updated only when employee info is present. Otherwise the previously
        // stored status is left unchanged.
        if (loggedInUserInfo.employeeInfo != null) {
            val authenticationStatus = loggedInUserInfo.employeeInfo!!.authStatus
            setAuthStatus(authenticationStatus)
        }
        setUserName(loggedInUserInfo.nickName)
        setEmployee(loggedInUserInfo.isEmployee)
        // Replace the locally stored user with the fresh one
        userInfo2Dao.deleteAll()
        userInfo2Dao.insert(loggedInUserInfo)
    }
}
