/*
 * Connects a remote data source to LiveData used by screens for school, apply, mobile-check, login
 * and user-info requests. Each suspend method posts a loading state and awaits one remote call. It
 * then posts either the success data or the error message and code. The two login methods and
 * getUserInfo2 post showEnd instead of data, after they save the result. Saving passes ids, token
 * and JSON to the base setters and replaces the single row in the matching local table. A null
 * LiveData skips only the posts; the remote call and the saving still run.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyApplyBean
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.db.AppDatabase
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.base.User
import com.ixlavia.base.UserInfo2
import com.ixlavia.base.setApplicationId
import com.ixlavia.base.setAuthStatus
import com.ixlavia.base.setEmployee
import com.ixlavia.base.setEmployeeId
import com.ixlavia.base.setToken
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setTenantName
import com.ixlavia.base.setUserId
import com.ixlavia.base.setUserInfoJson
import com.ixlavia.base.setUserJson
import com.ixlavia.base.setUserName

/**
 * The remote source is injected, while both local DAOs come from the AppDatabase singleton.
 */
class PassWordLoginRepository(private val remoteDataSource: RemoteDataSource) {
    // 使用统一的本地数据源
    private val userDao = AppDatabase.getInstance().userDao()
    /**
     * Both DAOs are fetched once, when the repository is constructed, so AppDatabase.getInstance()
     * must already work at that point.
     */
    private val userInfo2Dao = AppDatabase.getInstance().userInfo2Dao()

    suspend fun getMySchool(listModel: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        // postValue lets these suspend methods run off the main thread; LiveData may deliver only
        // the last of several quick posts, so observers should not rely on seeing every loading
        // state.
        listModel?.postValue(ListModel(showLoading = true))
        val mySchool = remoteDataSource.getMySchool()
        if (mySchool is ResultData.Success) {
            // Success passes the remote data through unchanged, and clearing showLoading in the
            // same object ends the loading state.
            listModel?.postValue(ListModel(showSuccess = mySchool.data, showLoading = false))
        } else if (mySchool is ResultData.ErrorMessage) {
            listModel?.postValue(
                ListModel(
                    showLoading = false
                    , showError = mySchool.message
                    , errorCode = mySchool.code
                )
            )
        } else if (mySchool is ResultData.Error) {
            // Error and ErrorMessage get the same treatment, so observers only see a message and a
            // code and cannot tell which kind failed.
            listModel?.postValue(
                ListModel(
                    showLoading = false
                    , showError = mySchool.message
                    , errorCode = mySchool.code
                )
            )
        }
    }

    /**
     * Same flow as getMySchool, but the payload is a single CompanyApplyBean rather than a list.
     */
    suspend fun getMyApply(listModel: MutableLiveData<ListModel<CompanyApplyBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val myApply = remoteDataSource.getMyApply()
        if (myApply is ResultData.Success) {
            listModel?.postValue(ListModel(showSuccess = myApply.data, showLoading = false))
        } else if (myApply is ResultData.ErrorMessage) {
            listModel?.postValue(
                ListModel(
                    showLoading = false
                    , showError = myApply.message
                    , errorCode = myApply.code
                )
            )
        } else if (myApply is ResultData.Error) {
            listModel?.postValue(
                ListModel(
                    showLoading = false
                    , showError = myApply.message
                    , errorCode = myApply.code
                )
            )
        }
    }

    suspend fun checkMobile(mobile: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // The Int from checkMobile goes to observers as is; its meaning is set by the remote side,
        // not here.
        val loginResult = remoteDataSource.checkMobile(mobile)
        if (loginResult is ResultData.Success) {
            listModel?.postValue(ListModel(showSuccess = loginResult.data, showLoading = false))
        } else if (loginResult is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = loginResult.message,errorCode = loginResult.code))
        } else if (loginResult is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = loginResult.message,errorCode = loginResult.code))
        }

    }


    suspend fun passwordLogin(mobile: String, password: String, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val loginResult = remoteDataSource.passwordLogin(mobile, password)
        if (loginResult is ResultData.Success) {
            // The session is stored before showEnd is posted, so an observer reacting to showEnd
            // can already read the saved token and ids.
            setLoggedInUser(loginResult.data)
            // No payload is posted on success; observers must read the saved user state instead.
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (loginResult is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = loginResult.message,errorCode = loginResult.code))
        } else if (loginResult is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = loginResult.message,errorCode = loginResult.code))
        }


    }

    suspend fun weChatLogin(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // No credentials are passed from here; whatever weChatLogin authenticates with comes from
        // the remote data source itself.
        val weChatLogin = remoteDataSource.weChatLogin()
        if (weChatLogin is ResultData.Success) {
            // Uses the same storage path as passwordLogin, so both login kinds leave identical
            // local state.
            setLoggedInUser(weChatLogin.data)
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (weChatLogin is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = weChatLogin.message,errorCode = weChatLogin.code))
        } else if (weChatLogin is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = weChatLogin.message,errorCode = weChatLogin.code))
        }
    }






    /**
     * Writes the user's id, token, application id, employee id and JSON through the base setters,
     * then mirrors the object into the user table.
     */
    private fun setLoggedInUser(loggedInUser: User) {
        setUserId(loggedInUser.userId)
        setToken(loggedInUser.token)
        setApplicationId(loggedInUser.applicationId)
        setEmployeeId(loggedInUser.employeeId)
        setUserJson(loggedInUser)

        // deleteAll followed by insert keeps the table at exactly one row, the latest logged-in
        // user; the DAO calls run on the caller's coroutine thread.
        userDao.deleteAll()
        userDao.insert(loggedInUser)
    }



    //用户信息

    suspend fun getUserInfo2(listModel: MutableLiveData<ListModel<Int>>?) {
        // Like the login methods, this reports only showEnd, and the fetched info goes to storage
        // through setLoggedInUserInfo.
        listModel?.postValue(ListModel(showLoading = true))
        val userInfo2 = remoteDataSource.getUserInfo2()
        if (userInfo2 is ResultData.Success) {
            setLoggedInUserInfo(userInfo2.data)
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (userInfo2 is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = userInfo2.message,errorCode = userInfo2.code))
        } else if (userInfo2 is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = userInfo2.message,errorCode = userInfo2.code))
        }
    }


    private fun setLoggedInUserInfo(loggedInUserInfo: UserInfo2) {
        // When employeeInfo is null, auth status, tenant id and tenant name are not written, so
        // any values stored earlier stay in place.
        if (loggedInUserInfo.employeeInfo != null) {
            setAuthStatus(loggedInUserInfo.employeeInfo!!.authStatus)
            setTenantId(loggedInUserInfo.employeeInfo!!.tenantId)
            setTenantName(loggedInUserInfo.employeeInfo!!.tenantName)
        }
        // The nickname and employee flag are written whether or not employeeInfo is present.
        setUserName(loggedInUserInfo.nickName)
        setEmployee(loggedInUserInfo.isEmployee)
        setUserInfoJson(loggedInUserInfo)
        // The same delete-then-insert pattern keeps a single user-info row.
        userInfo2Dao.deleteAll()
        userInfo2Dao.insert(loggedInUserInfo)
    }






}
