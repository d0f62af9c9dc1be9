/*
 * Loads the logged-in user's profile and switches tenant through the RemoteDataSource, reporting
 * each step through LiveData as loading, then end, success or error. A successful profile fetch
 * also passes the nickname to setUserName and replaces the stored user row in the local database.
 * Only that path writes locally; tenant switching just posts the result.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SwitchTenantBean
import com.ixlavia.app.data.db.AppDatabase
import com.ixlavia.app.data.db.UserInfoDao
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.base.UserInfo
import com.ixlavia.base.setUserName

class OrganizationRepository(
    private val remoteDataSource: RemoteDataSource
) {
    /**
     * Obtained once when the repository is built and then reused by every successful getUserInfo
     * call.
     */
    private val userInfoDao: UserInfoDao = AppDatabase.getInstance().userInfoDao()

    suspend fun getUserInfo(userId: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        //获取用户信息
        when (val data = remoteDataSource.getUserInfo(userId)) {
            is ResultData.Success -> {
                setLoggedInUserInfo(data.data)
                listModel?.postValue(ListModel(showEnd = true))
            }
            is ResultData.ErrorMessage ->
                listModel?.postValue(ListModel(showError = data.message, errorCode = data.code))
            is ResultData.Error ->
                listModel?.postValue(ListModel(showError = data.message, errorCode = data.code))
        }
    }

    private fun setLoggedInUserInfo(loggedInUserInfo: UserInfo?) {
        setUserName(loggedInUserInfo?.nickName)
        // Existing rows are cleared before the insert, so afterwards the table holds at most the
        // returned user. A null result leaves the table empty.
        userInfoDao.deleteAll()
        loggedInUserInfo?.let { userInfoDao.insert(it) }
    }

    suspend fun switchTenant(
        tenantId: String?,
        listModel: MutableLiveData<ListModel<SwitchTenantBean>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // tenantId may be null here and is passed unchanged to the remote call.
        when (val data = remoteDataSource.switchTenant(tenantId)) {
            is ResultData.Success ->
                listModel?.postValue(ListModel(showSuccess = data.data))
            is ResultData.ErrorMessage ->
                listModel?.postValue(ListModel(showError = data.message, errorCode = data.code))
            is ResultData.Error ->
                listModel?.postValue(ListModel(showError = data.message, errorCode = data.code))
        }
    }
}
