/*
 * Signs a user in through WeChat, loads their extended profile and fetches their company
 * application, reporting each call's progress through an optional LiveData of ListModel. Each
 * public method posts a loading state, awaits one suspend call on the RemoteDataSource, then posts
 * either a finished state or the returned error code and message. On success, login and profile
 * each pass their result to the imported base setters and replace the matching local table with
 * that one record.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyApplyBean
import com.ixlavia.app.data.db.AppDatabase
import com.ixlavia.app.data.db.UserDao
import com.ixlavia.app.data.db.UserInfo2Dao
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.base.User
import com.ixlavia.base.UserInfo2
import com.ixlavia.base.setApplicationId
import com.ixlavia.base.setAuthStatus
import com.ixlavia.base.setEmployee
import com.ixlavia.base.setEmployeeId
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setTenantName
import com.ixlavia.base.setToken
import com.ixlavia.base.setUserId
import com.ixlavia.base.setUserInfoJson
import com.ixlavia.base.setUserJson
import com.ixlavia.base.setUserName

class PhoneLoginRepository(
    private val remoteDataSource: RemoteDataSource//用于远程数据库的操作

) {
    /**
     * Each DAO only ever keeps the latest record, because every save clears its table before
     * inserting.
     */
    private val userDao: UserDao = AppDatabase.getInstance().userDao()
    private val userInfo2Dao: UserInfo2Dao = AppDatabase.getInstance().userInfo2Dao()

    /**
     * With a null listModel nothing is posted, but the login request and the saving of the user
     * still run.
     */
    suspend fun weChatLogin(listModel: MutableLiveData<ListModel<Int>>?) {
        // postValue hands the value to the main thread, so if the result arrives first only the
        // final state may reach observers and this loading state is skipped.
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.weChatLogin()
        if (result is ResultData.Success) {
            // The cast throws ClassCastException if the success data is not a User, and this
            // happens before any end state is posted.
            setLoggedInUser(result.data as User)
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (result is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
        } else if (result is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
        }
    }

    /**
     * 保存用户信息
     */
    private fun setLoggedInUser(loggedInUser: User) {
        setUserId(loggedInUser.userId)
        setToken(loggedInUser.token)
        setApplicationId(loggedInUser.applicationId)
        setEmployeeId(loggedInUser.employeeId)
        setUserJson(loggedInUser)
        // Clearing first leaves the newly inserted user as the only row, so a later login replaces
        // the earlier one.
        userDao.deleteAll()
        userDao.insert(loggedInUser)
    }

    suspend fun getUserInfo2(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getUserInfo2()
        if (result is ResultData.Success) {
            setLoggedInUserInfo(result.data as UserInfo2)
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (result is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
        } else if (result is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
        }
    }

    /**
     * 保存用户信息
     */
    private fun setLoggedInUserInfo(loggedInUserInfo: UserInfo2) {
        // With no employeeInfo the auth status and tenant setters are skipped, and whatever they
        // stored earlier is left untouched.
        if (null != loggedInUserInfo.employeeInfo) {
            setAuthStatus(loggedInUserInfo.employeeInfo!!.authStatus)
            setTenantId(loggedInUserInfo.employeeInfo!!.tenantId)
            setTenantName(loggedInUserInfo.employeeInfo!!.tenantName)
        }
        setUserName(loggedInUserInfo.nickName)
        setEmployee(loggedInUserInfo.isEmployee)
        setUserInfoJson(loggedInUserInfo)
        // Uses the same clear-then-insert step as setLoggedInUser.
        userInfo2Dao.deleteAll()
        userInfo2Dao.insert(loggedInUserInfo)
    }

    suspend fun getMyApply(listModel: MutableLiveData<ListModel<CompanyApplyBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getMyApply()
        if (result is ResultData.Success) {
            // Unlike the other two calls, success carries the CompanyApplyBean in showSuccess and
            // does not set showEnd.
            listModel?.postValue(ListModel(showSuccess = result.data as CompanyApplyBean, showLoading = false))
        } else if (result is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
        } else if (result is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
        }
    }

}
