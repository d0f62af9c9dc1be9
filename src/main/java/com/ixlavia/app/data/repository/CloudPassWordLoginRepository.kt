/*
 * Wraps remote login and account calls in suspend functions that report progress through an
 * optional MutableLiveData of ListModel. Each call posts a loading state, awaits its
 * RemoteDataSource call, then posts either an end or success state, or an error carrying the
 * message and code. Successful password and WeChat logins pass the returned User to
 * setLoggedInUser. A successful getUserInfo2 passes the returned UserInfo2 to setLoggedInUserInfo.
 * Both helpers write values through top-level setters and then replace the cached rows in the
 * local database through a DAO.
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
import com.ixlavia.base.setAuthStatus
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setTenantName
import com.ixlavia.base.setUserName
import com.ixlavia.base.setUserAvatar
import com.ixlavia.base.setEmployee
import com.ixlavia.base.setUserInfoJson
import com.ixlavia.base.setImId
import com.ixlavia.base.setImToken
import com.ixlavia.base.setMobile
import com.ixlavia.base.setUserId
import com.ixlavia.base.setToken
import com.ixlavia.base.setApplicationId
import com.ixlavia.base.setEmployeeId
import com.ixlavia.base.setUserJson

class CloudPassWordLoginRepository(
    private val remoteDataSource: RemoteDataSource
) {
    /**
     * Both DAOs are taken from the AppDatabase singleton when the repository is built, so
     * getInstance must already work at construction time.
     */
    private val userInfo2Dao: UserInfo2Dao = AppDatabase.getInstance().userInfo2Dao()
    private val userDao: UserDao = AppDatabase.getInstance().userDao()


    /**
     * A null listModel skips every UI update, but the login and local storage still run.
     */
    suspend fun weChatLogin(listModel: MutableLiveData<ListModel<Int>>?) {
        // postValue hands the value to the main thread, so this works from a background coroutine.
        // If several values are posted before the main thread runs, only the last is delivered, so
        // an observer may never see the loading state.
        listModel?.postValue(ListModel(showLoading = true))

        when (val result = remoteDataSource.weChatLogin()) {
            is ResultData.Success -> {
                // The user is stored before showEnd is posted, so an observer reacting to showEnd
                // can read the saved values.
                setLoggedInUser(result.data)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }

            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                // Both failure kinds map to the same ListModel, so observers cannot tell them
                // apart except by errorCode.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }

    }

    /**
     * Unlike the other logins, success here stores nothing locally and ignores result.data; only
     * showEnd is posted.
     */
    suspend fun schoolUserLogin(
        body: SchoolUserLoginBody?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))

        when (val result = remoteDataSource.schoolUserLogin(body)) {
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

    suspend fun getMySchool(listModel: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))

        when (val result = remoteDataSource.getMySchool()) {
            is ResultData.Success -> {
                // The school list itself goes out as showSuccess, with no local caching.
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
        // Auth status and tenant values are written only when employeeInfo is present. A user
        // without it leaves whatever those setters held before.
        if (loggedInUserInfo.employeeInfo != null) {
            setAuthStatus(loggedInUserInfo.employeeInfo!!.authStatus)
            setTenantId(loggedInUserInfo.employeeInfo!!.tenantId)
            setTenantName(loggedInUserInfo.employeeInfo!!.tenantName)
        }
        setUserName(loggedInUserInfo.nickName)
        setUserAvatar(loggedInUserInfo.avatar)
        setEmployee(loggedInUserInfo.isEmployee)
        // The whole object is passed here as well as its separate fields, so both forms are
        // updated together.
        setUserInfoJson(loggedInUserInfo)
        setImId(loggedInUserInfo.imAccid)
        setImToken(loggedInUserInfo.imToken)
        // A null or empty mobile skips the setter, so an earlier stored number stays in place
        // rather than being cleared.
        if (!loggedInUserInfo.mobile.isNullOrEmpty()) {
            setMobile(loggedInUserInfo.mobile!!)
        }
        // Deleting first and then inserting leaves this record as the only UserInfo2 row written
        // by this repository.
        userInfo2Dao.deleteAll()
        userInfo2Dao.insert(loggedInUserInfo)
    }


    suspend fun checkMobile(
        mobile: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))

        // Whatever Int the server returns is forwarded unchanged as showSuccess; this method gives
        // it no meaning.
        when (val result = remoteDataSource.checkMobile(mobile)) {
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


    suspend fun passwordLogin(
        mobile: String?,
        password: String?,
        code: String?,
        key: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))

        // All four arguments go to the remote call as received, nulls included, with no local
        // checks.
        when (val result =
            remoteDataSource.passwordLogin(mobile, password, code, key)) {
            is ResultData.Success -> {
                setLoggedInUser(result.data)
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
     * Session fields are written before the database row is replaced. A failure in the DAO calls
     * would therefore leave the setters updated but the table unchanged.
     */
    private fun setLoggedInUser(loggedInUser: User) {
        setUserId(loggedInUser.userId)
        setToken(loggedInUser.token)
        setApplicationId(loggedInUser.applicationId)
        setEmployeeId(loggedInUser.employeeId)
        setUserJson(loggedInUser)
        // Clearing the table before inserting leaves the table holding only the newly logged-in
        // user.
        userDao.deleteAll()
        userDao.insert(loggedInUser)
    }
}
