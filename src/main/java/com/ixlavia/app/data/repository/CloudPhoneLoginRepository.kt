/*
 * Runs the app's login and profile requests through the remote data source and reports each
 * request's progress to an optional LiveData. Every public suspend method posts a loading state,
 * awaits one remote call, and branches on the ResultData outcome. Both error variants post the
 * same message and code. The WeChat and SMS logins store the returned User, and getUserInfo2
 * stores the profile, before posting the end state. Stored values go to the global setters and to
 * the Room tables.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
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
import com.ixlavia.base.setImId
import com.ixlavia.base.setImToken
import com.ixlavia.base.setMobile
import com.ixlavia.base.setNeedSetPassWord
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setTenantName
import com.ixlavia.base.setToken
import com.ixlavia.base.setUserAvatar
import com.ixlavia.base.setUserId
import com.ixlavia.base.setUserInfoJson
import com.ixlavia.base.setUserJson
import com.ixlavia.base.setUserName

class CloudPhoneLoginRepository internal constructor(private val remoteDataSource: RemoteDataSource) {
    /**
     * Both DAOs come from the shared database singleton when the repository is constructed, so
     * every instance writes to the same tables.
     */
    private val userDao: UserDao = AppDatabase.getInstance().userDao()
    private val userInfo2Dao: UserInfo2Dao = AppDatabase.getInstance().userInfo2Dao()

    suspend fun weChatLogin(listModel: MutableLiveData<ListModel<Int>>?) {
        // postValue can be called from a background coroutine. When listModel is null, every UI
        // update is skipped, but the user is still stored on success.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.weChatLogin()) {
            is ResultData.Success -> {
                // The cast requires the success payload to be a User; any other type throws before
                // the end state is posted.
                val data = result.data as User
                // Storing the user comes before showEnd, so an observer that reacts to showEnd can
                // already read the new token and user id.
                setLoggedInUser(data)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }


    /**
     * Unlike the other logins, a successful school login stores nothing and ignores the payload;
     * only showEnd reaches the observer.
     */
    suspend fun schoolUserLogin(body: SchoolUserLoginBody, listModel: MutableLiveData<ListModel<Int>>?) {
        //showLoading
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.schoolUserLogin(body)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }


    suspend fun getMySchool(listModel: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        //showLoading
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getMySchool()) {
            is ResultData.Success -> {
                // The unchecked cast passes the payload on as the list. A non-list payload fails
                // only where an element is later used as a SchoolBean.
                listModel?.postValue(ListModel(showSuccess = result.data as List<SchoolBean>, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    suspend fun sendSms(phone: String, type: String, listModel: MutableLiveData<ListModel<Int>>?) {
        //showLoading
        listModel?.postValue(ListModel(showLoading = true))
        // Phone and type go to the remote call unchanged, and success carries no data beyond
        // showEnd.
        when (val result = remoteDataSource.sendSms(phone, type)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    suspend fun smsLogin(mobile: String, sms: String, listModel: MutableLiveData<ListModel<Int>>?) {
        //showLoading
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.smsLogin(mobile, sms)) {
            is ResultData.Success -> {
                val data = result.data as User
                setLoggedInUser(data)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }


    /**
     * Stores the login in two places: the individual setters and setUserJson, then the user table.
     */
    private fun setLoggedInUser(loggedInUser: User) {
        setNeedSetPassWord(loggedInUser.hasSetPassword)
        setUserId(loggedInUser.userId)
        setToken(loggedInUser.token)
        setApplicationId(loggedInUser.applicationId)
        setEmployeeId(loggedInUser.employeeId)
        setUserJson(loggedInUser)
        // deleteAll runs before insert, so a previous login's row cannot remain beside the new
        // one.
        userDao.deleteAll()
        userDao.insert(loggedInUser)
    }


    //get user info
    suspend fun getUserInfo2(listModel: MutableLiveData<ListModel<Int>>?) {
        //showLoading
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getUserInfo2()) {
            is ResultData.Success -> {
                // Same payload rule as the logins: the result must be a UserInfo2, and it is
                // stored before showEnd is posted.
                val data = result.data as UserInfo2
                setLoggedInUserInfo(data)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    private fun setLoggedInUserInfo(loggedInUserInfo: UserInfo2) {
        // When employeeInfo is null, the auth status, tenant id and tenant name keep whatever was
        // stored earlier rather than being cleared.
        loggedInUserInfo.employeeInfo?.let {
            setAuthStatus(it.authStatus)
            setTenantId(it.tenantId)
            setTenantName(it.tenantName)
        }
        setUserName(loggedInUserInfo.nickName)
        setUserAvatar(loggedInUserInfo.avatar)
        setEmployee(loggedInUserInfo.isEmployee)
        setUserInfoJson(loggedInUserInfo)
        setImId(loggedInUserInfo.imAccid)
        setImToken(loggedInUserInfo.imToken)
        val mobile = loggedInUserInfo.mobile
        // A null or empty mobile leaves the previously stored number in place. For example, a
        // profile with mobile "" keeps the number saved at an earlier login.
        if (mobile?.isNotEmpty() == true) setMobile(mobile)
        // Same replace pattern as the user table: the old profile row is removed before the new
        // one is inserted.
        userInfo2Dao.deleteAll()
        userInfo2Dao.insert(loggedInUserInfo)
    }
}
