/*
 * Wraps remote calls for school lookup, WeChat binding, SMS code sending, SMS login and fetching
 * extended user info, and reports each call's progress through an optional LiveData of ListModel.
 * Every public method posts a loading state, suspends on the remote call, then maps
 * ResultData.ErrorMessage and ResultData.Error to the same error state with message and code, and
 * Success to a success state. The login and user-info calls also persist the returned object
 * before posting success. They write its fields into shared top-level properties and replace the
 * matching database table contents with it.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.db.AppDatabase
import com.ixlavia.app.data.db.UserDao
import com.ixlavia.app.data.db.UserInfo2Dao
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.base.User
import com.ixlavia.base.UserInfo2
import com.ixlavia.base.applicationId
import com.ixlavia.base.authStatus
import com.ixlavia.base.employee
import com.ixlavia.base.employeeId
import com.ixlavia.base.imId
import com.ixlavia.base.imToken
import com.ixlavia.base.mobile
import com.ixlavia.base.needSetPassWord
import com.ixlavia.base.tenantId
import com.ixlavia.base.tenantName
import com.ixlavia.base.token
import com.ixlavia.base.userAvatar
import com.ixlavia.base.userId
import com.ixlavia.base.userInfoJson
import com.ixlavia.base.userJson
import com.ixlavia.base.userName

class CloudBindPhoneRepository(remoteDataSource : RemoteDataSource) {
    private val remoteDataSource = remoteDataSource
    /**
     * Both DAOs are taken from the database singleton once, when the repository is built, and
     * reused by the two private save helpers.
     */
    private val userDao:UserDao = AppDatabase.getInstance().userDao()
    private val userInfo2Dao:UserInfo2Dao = AppDatabase.getInstance().userInfo2Dao()
    //获取学校
    suspend fun getMySchool(listModel: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        // postValue hands the value to the main thread later, and LiveData keeps only the latest
        // pending posted value, so a fast result can replace the loading state before observers
        // ever see it.
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getMySchool()
        when (result) {
            is ResultData.ErrorMessage -> {
                // ErrorMessage and Error are handled identically: both give their message and code
                // and switch loading off.
                listModel?.postValue(
                    ListModel(
                        showError = result.message,
                        showLoading = false,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showError = result.message,
                        showLoading = false,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Success -> {
                // The cast is unchecked, so the element type is not verified here; a wrongly typed
                // payload only fails where an element is later read as SchoolBean.
                listModel?.postValue(ListModel(showSuccess = result.data as List<SchoolBean>, showLoading = false))
            }
        }
    }
    //绑定微信
    suspend fun bindWeChat(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.bindWeChat()
        when (result) {
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showError = result.message,
                        showLoading = false,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showError = result.message,
                        showLoading = false,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Success -> {
                // The server payload is not passed on; observers get a fixed ListModel built from
                // positional constant arguments.
                listModel?.postValue(ListModel(null, false, null, true))
            }
        }
    }

    //发送验证码
    suspend fun sendSms(phone: String?, type: String? ,listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // Phone and type go to the data source unchecked, so null values are passed through as is.
        val result = remoteDataSource.sendSms(mobile = phone, type = type)
        when (result) {
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showError = result.message,
                        showLoading = false,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showError = result.message,
                        showLoading = false,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Success -> {
                listModel?.postValue(ListModel(null, false, null, true))
            }
        }
    }

    //验证码登录
    suspend fun smsLogin(mobile: String?, sms: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.smsLogin(mobile = mobile,sms = sms)
        when (result) {
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showError = result.message,
                        showLoading = false,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showError = result.message,
                        showLoading = false,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Success -> {
                // The user is saved before success is posted, so an observer reacting to success
                // can already read the new token and user id. If data is not a User the cast
                // throws and no success state is posted.
                setLoggedInUser(result.data as User)
                listModel?.postValue(ListModel(null, false, null, true))
            }
        }
    }

    /**
     * Copies login fields into the shared top-level properties first and then replaces the stored
     * user row. It runs on the caller's coroutine, because the DAO calls here are not suspend
     * calls.
     */
    private fun setLoggedInUser(loggedInUser: User) {
        needSetPassWord = loggedInUser.hasSetPassword
        userId = loggedInUser.userId
        token = loggedInUser.token
        applicationId = loggedInUser.applicationId
        employeeId = loggedInUser.employeeId
        userJson = loggedInUser
        // Clearing before inserting leaves the table holding only this user, so a second login
        // replaces the row rather than adding one.
        userDao.deleteAll()
        userDao.insert(loggedInUser)
    }

    //获取用户信息2
    suspend fun getUserInfo2(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getUserInfo2()
        when (result) {
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showError = result.message,
                        showLoading = false,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showError = result.message,
                        showLoading = false,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Success -> {
                // As with login, the info is stored before success is posted, and a payload that
                // is not a UserInfo2 throws here instead.
                setLoggedInUserInfo(result.data as UserInfo2)
                listModel?.postValue(ListModel(null, false, null, true))
            }
        }
    }

    private fun setLoggedInUserInfo(loggedInUserInfo: UserInfo2) {
        // When employeeInfo is null, authStatus, tenantId and tenantName are left as they were,
        // not cleared. For example, after an employee login followed by one without employeeInfo,
        // the earlier tenant values remain.
        if (loggedInUserInfo.employeeInfo != null) {
            authStatus = loggedInUserInfo.employeeInfo!!.authStatus
            tenantId = loggedInUserInfo.employeeInfo!!.tenantId
            tenantName = loggedInUserInfo.employeeInfo!!.tenantName
        }
        userName = loggedInUserInfo.nickName
        userAvatar = loggedInUserInfo.avatar
        employee = loggedInUserInfo.isEmployee
        userInfoJson = loggedInUserInfo
        imId = loggedInUserInfo.imAccid
        imToken = loggedInUserInfo.imToken
        // Mobile is overwritten only by a non-empty value, so a null or empty mobile in the
        // response keeps the previously stored number.
        if (!loggedInUserInfo.mobile.isNullOrEmpty()){
            mobile = loggedInUserInfo.mobile!!
        }
        // Same replace-all step as for the user table, so only the latest UserInfo2 row is kept.
        userInfo2Dao.deleteAll()
        userInfo2Dao.insert(loggedInUserInfo)
    }
}
