/*
 * Wraps the remote calls for the school list, the company application, sending and checking SMS
 * codes, SMS login and user details, and reports each through an optional LiveData of ListModel.
 * Every public method posts a loading state, suspends on the matching RemoteDataSource call, then
 * posts success data or an end flag, or else the error message and code. Successful login and
 * user-detail calls also store the result in the preference setters and replace the rows in the
 * local database before the end state is posted.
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
import com.ixlavia.base.setNeedSetPassWord
import com.ixlavia.base.setToken
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setTenantName
import com.ixlavia.base.setUserId
import com.ixlavia.base.setUserInfoJson
import com.ixlavia.base.setUserJson
import com.ixlavia.base.setUserName

/**
 * Holds no state of its own beyond the two DAOs, so the caller owns the LiveData objects that
 * receive each call's progress and outcome.
 */
class PhoneCodeRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Both DAOs come from the shared AppDatabase singleton when the repository is built. They are
     * used only by the two private caching methods.
     */
    private val userDao = AppDatabase.getInstance().userDao()
    private val userInfo2Dao = AppDatabase.getInstance().userInfo2Dao()

    /**
     *获取我的学校列表
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getMySchool(listModel: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        // postValue can be called off the main thread. Because it only delivers the latest value,
        // an observer may skip the loading state if the request finishes quickly. If listModel is
        // null, the call still runs but nothing is reported.
        listModel?.postValue(ListModel(showLoading = true))
        // ErrorMessage and Error are handled the same way here and in every other method: loading
        // stops and the message and code are passed on unchanged.
        when (val result = remoteDataSource.getMySchool()) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     *获取我的企业申请
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getMyApply(listModel: MutableLiveData<ListModel<CompanyApplyBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getMyApply()) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     *校验手机验证码
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun checkPhoneCode(code: String, key: String, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // Success ignores any returned data. The observer only receives showEnd = true, which
        // means the code was accepted.
        when (val result = remoteDataSource.checkPhoneCode(code,key)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }


    /**
     *获取手机验证码
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun sendSms(phone: String, type: String, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.sendSms(phone, type)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     *手机登陆
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun smsLogin(mobile: String, sms: String, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // The remote call returns a User on success, which is cached before anything is posted.
        when (val result = remoteDataSource.smsLogin(mobile, sms)) {
            is ResultData.Success -> {
                // Caching runs before showEnd is posted, so an observer reacting to the end state
                // can read the token and user id already stored.
                setLoggedInUser(result.data)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     * user 的 token进行缓存
     */
    private fun setLoggedInUser(loggedInUser: User) {
        // Each field of the logged-in user goes to its own setter, and the whole object is also
        // kept as JSON by setUserJson.
        setNeedSetPassWord(loggedInUser.hasSetPassword)
        setUserId(loggedInUser.userId)
        setToken(loggedInUser.token)
        setApplicationId(loggedInUser.applicationId)
        setEmployeeId(loggedInUser.employeeId)
        setUserJson(loggedInUser)
        // Clearing the table before inserting keeps only the user from the latest login. A second
        // login replaces the first rather than adding a row.
        userDao.deleteAll();
        userDao.insert(loggedInUser)

    }


    /**
     *获取用户详细信息
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getUserInfo2(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getUserInfo2()) {
            is ResultData.Success -> {
                setLoggedInUserInfo(result.data)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     * userInfo2 的  进行缓存
     */
    private fun setLoggedInUserInfo(loggedInUserInfo: UserInfo2) {
        // The tenant and auth values are written only when employeeInfo is present. Otherwise the
        // values stored earlier are left as they were.
        if (loggedInUserInfo.employeeInfo != null) {
            setAuthStatus(loggedInUserInfo.employeeInfo!!.authStatus)
            setTenantId(loggedInUserInfo.employeeInfo!!.tenantId)
            setTenantName(loggedInUserInfo.employeeInfo!!.tenantName)
        }
        // The nickname and employee flag are stored whether or not employeeInfo exists.
        setUserName(loggedInUserInfo.nickName)
        setEmployee(loggedInUserInfo.isEmployee)
        setUserInfoJson(loggedInUserInfo)
        // As with the user table, the detail table is emptied first, so it holds only the latest
        // UserInfo2 fetched.
        userInfo2Dao.deleteAll();
        userInfo2Dao.insert(loggedInUserInfo)

    }



}
