/*
 * Runs the remote calls for binding WeChat, reading the user's company application, sending an SMS
 * code, SMS login and loading user info, and reports each call's state to an optional LiveData of
 * ListModel. Each public method first posts a loading state, then suspends on the matching
 * RemoteDataSource call, then posts either a finished state or an error carrying the result's
 * message and code. On success, login and user-info results are also saved: the base setters store
 * single values and the JSON form, and the matching database table is cleared and refilled with
 * that one object.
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
import com.ixlavia.base.setNeedSetPassWord
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setTenantName
import com.ixlavia.base.setToken
import com.ixlavia.base.setUserId
import com.ixlavia.base.setUserInfoJson
import com.ixlavia.base.setUserJson
import com.ixlavia.base.setUserName

class BindPhoneCodeRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Both DAOs come from the AppDatabase singleton when the repository is built, and only the two
     * private save methods use them.
     */
    private val userDao: UserDao = AppDatabase.getInstance().userDao()
    private val userInfo2Dao: UserInfo2Dao = AppDatabase.getInstance().userInfo2Dao()

    /**
     * If listModel is null the request still runs, but no state is posted. On success only showEnd
     * is set and no data is posted, so observers react to completion alone.
     */
    suspend fun bindWeChat(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.bindWeChat()
        when (result) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))

            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage and Error post the same state, so observers cannot tell them apart
                // except by message and code.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }

        }
    }

    suspend fun getMyApply(listModel: MutableLiveData<ListModel<CompanyApplyBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getMyApply()
        when (result) {
            is ResultData.Success -> {
                // The cast throws if the success data is null or of another type, and then no
                // non-loading state is posted.
                listModel?.postValue(ListModel(showSuccess = result.data as CompanyApplyBean, showLoading = false))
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
     * Phone and type go to the remote source unchanged, nulls included, and this method does no
     * checks on them.
     */
    suspend fun sendSms(phone: String?, type: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.sendSms(phone, type)
        when (result) {
            is ResultData.Success -> {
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

    suspend fun smsLogin(mobile: String?, sms: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.smsLogin(mobile, sms)
        when (result) {
            is ResultData.Success -> {
                // The user is saved before showEnd is posted, so an observer that reacts to the
                // end state can already read the stored token and ids.
                setLoggedInUser(result.data as User)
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

    /**
     * Stores the login fields through the base setters, then makes the user table hold only this
     * user by deleting every row before the insert.
     */
    private fun setLoggedInUser(loggedInUser: User) {
        setNeedSetPassWord(loggedInUser.hasSetPassword)
        setUserId(loggedInUser.userId)
        setToken(loggedInUser.token)
        setApplicationId(loggedInUser.applicationId)
        setEmployeeId(loggedInUser.employeeId)
        setUserJson(loggedInUser)
        userDao.deleteAll()
        userDao.insert(loggedInUser)
    }

    suspend fun getUserInfo2(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getUserInfo2()
        when (result) {
            is ResultData.Success -> {
                // As in smsLogin, the info is stored before the end state is posted.
                setLoggedInUserInfo(result.data as UserInfo2)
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
        // Auth status and tenant fields change only when employeeInfo is present; otherwise the
        // values stored earlier are left as they were.
        if (loggedInUserInfo.employeeInfo != null) {
            val mEmployeeinfo = loggedInUserInfo.employeeInfo!!
            setAuthStatus(mEmployeeinfo.authStatus)
            setTenantId(mEmployeeinfo.tenantId)
            setTenantName(mEmployeeinfo.tenantName)
        }
        // Name, employee flag and JSON are written on every call, whether or not employeeInfo is
        // present.
        setUserName(loggedInUserInfo.nickName)
        setEmployee(loggedInUserInfo.isEmployee)
        setUserInfoJson(loggedInUserInfo)

        // Clearing first keeps at most one UserInfo2 row, so readers of the table see only the
        // latest fetched info.
        userInfo2Dao.deleteAll()
        userInfo2Dao.insert(loggedInUserInfo)
    }
}
