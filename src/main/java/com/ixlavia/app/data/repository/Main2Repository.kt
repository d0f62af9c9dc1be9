/*
 * Wraps remote calls and reports each one's progress through an optional LiveData of ListModel: a
 * loading state is posted first, then the returned data or an error message and code. Two calls
 * also persist what they get. A refreshed user is saved through the setter functions and replaces
 * the rows of the user table, and a fetched UserInfo2 does the same for its own table. The message
 * and push calls only forward to the data source and drop its result. Every listModel argument is
 * nullable, so a caller may pass null to skip progress reporting.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.AppUpdateBean
import com.ixlavia.app.data.bean.SwitchBean
import com.ixlavia.app.data.bean.body.SwitchBody
import com.ixlavia.app.data.db.AppDatabase
import com.ixlavia.app.data.db.UserDao
import com.ixlavia.app.data.db.UserInfo2Dao
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.base.User
import com.ixlavia.base.UserInfo2
import com.ixlavia.base.setAuthStatus
import com.ixlavia.base.setEmployee
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setTenantName
import com.ixlavia.base.setToken
import com.ixlavia.base.setUserInfoJson
import com.ixlavia.base.setUserJson
import com.ixlavia.base.setUserName
import com.ixlavia.im.data.db.ChatMessage

class Main2Repository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Both DAOs are fetched from AppDatabase.getInstance() once, when the repository is built, and
     * are not looked up again on each call.
     */
    private val userDao: UserDao = AppDatabase.getInstance().userDao()
    private val userInfo2Dao: UserInfo2Dao = AppDatabase.getInstance().userInfo2Dao()

    suspend fun refreshToken(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.refreshToken()) {
            is ResultData.Success<User> -> {
                // The token and user JSON are saved before the table is rewritten. Calling
                // deleteAll before insert means the table holds no earlier user rows next to the
                // new one.
                setToken(result.data.token)
                setUserJson(result.data)
                userDao.deleteAll()
                userDao.insert(result.data)
                // The Int type carries no value here; showEnd with no data is the only sign that
                // the refresh and its storage finished.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    suspend fun checkUpdate(appCode: String?, version: String?, listModel: MutableLiveData<ListModel<AppUpdateBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // Only a success is posted. On either error result nothing follows the loading post, so
        // the last value observers get is showLoading = true.
        when (val result = remoteDataSource.checkUpdate(appCode, version)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            else -> {}
        }
    }

    suspend fun switchPersonOrCompany(body: SwitchBody?, listModel: MutableLiveData<ListModel<SwitchBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // The switch result goes only to observers; nothing is stored here, unlike refreshToken
        // and getUserInfo2.
        when (val result = remoteDataSource.switchPersonOrCompany(body)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    suspend fun getUserInfo2(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getUserInfo2()) {
            is ResultData.Success -> {
                // Storage runs before showEnd is posted, so an observer that reads stored values
                // after seeing showEnd gets the new ones.
                setLoggedInUserInfo(result.data)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    private fun setLoggedInUserInfo(loggedInUserInfo: UserInfo2) {
        // The auth status, tenant id and tenant name are written only when employeeInfo is
        // present; when it is null, this method leaves the earlier stored values unchanged.
        if (loggedInUserInfo.employeeInfo != null) {
            setAuthStatus(loggedInUserInfo.employeeInfo!!.authStatus)
            setTenantId(loggedInUserInfo.employeeInfo!!.tenantId)
            setTenantName(loggedInUserInfo.employeeInfo!!.tenantName)
        }
        // The nickname, employee flag and full JSON are written whether or not employeeInfo
        // exists.
        setUserName(loggedInUserInfo.nickName)
        setEmployee(loggedInUserInfo.isEmployee)
        setUserInfoJson(loggedInUserInfo)

        // Same replace pattern as refreshToken: the old rows are cleared first, so only the latest
        // user info sits in the table.
        userInfo2Dao.deleteAll()
        userInfo2Dao.insert(loggedInUserInfo)
    }

    suspend fun getOfflineMessage(listModel: MutableLiveData<ListModel<List<ChatMessage>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getOfflineMessage()) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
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
     * This and the four calls below return nothing to the caller, so a failed request gives no
     * success or error signal.
     */
    suspend fun allBatchMessage() {
        remoteDataSource.allBatchMessage()
    }

    suspend fun batchMessage(id: String?) {
        remoteDataSource.batchMessage(id)
    }

    suspend fun openApn() {
        remoteDataSource.openApn()
    }

    suspend fun closeApn() {
        remoteDataSource.closeApn()
    }

    suspend fun readBatch(ids: String?) {
        remoteDataSource.readBatch(ids)
    }

    suspend fun getUnHandleCount(listModel: MutableLiveData<ListModel<String>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // The unhandled count arrives as a String in showSuccess, and the repository posts it
        // without converting it.
        when (val result = remoteDataSource.getUnHandleCount()) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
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
