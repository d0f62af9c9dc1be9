/*
 * Creates an account and loads the user's profile through the remote data source, storing what
 * comes back on the device. Each public method posts a loading state to the optional LiveData,
 * makes one suspend remote call, and then posts a single outcome. On success, the returned object
 * is written through the setter functions and into its DAO table before the end state is posted.
 * Both DAOs come from the shared AppDatabase instance when the repository is built.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.db.AppDatabase
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.base.User
import com.ixlavia.base.UserInfo2
import com.ixlavia.base.setApplicationId
import com.ixlavia.base.setEmployee
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setToken
import com.ixlavia.base.setUserId
import com.ixlavia.base.setUserInfoJson
import com.ixlavia.base.setUserJson
import com.ixlavia.base.setUserName

class CompanyPassWordRepository(private val remoteDataSource: RemoteDataSource) {
    /** 用户数据 */
    private val userDao = AppDatabase.getInstance().userDao()

    /** 用户信息 */
    private val userInfo2Dao = AppDatabase.getInstance().userInfo2Dao()


    /** 注册 */
    suspend fun register(mobile: String?, code: String?, password: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        // Because postValue hands values to the main thread, a fast result can replace this
        // loading state before observers ever see it.
        listModel?.postValue(ListModel(showLoading = true))
        val r = remoteDataSource.register(mobile, code, password)
        if (r is ResultData.Success) {
            // Saving happens before showEnd is posted, so an observer reacting to the end state
            // can already read the new token and ids.
            setLoggedInUser(r.data)
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (r is ResultData.ErrorMessage) {
            // ErrorMessage and Error are handled the same way: each passes its message and code
            // into the model with loading turned off.
            listModel?.postValue(ListModel(showLoading = false, showError = r.message, errorCode = r.code))
        } else if (r is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = r.message, errorCode = r.code))
        }
    }

    /** 保存登录用户数据 */
    private fun setLoggedInUser(loggedInUser: User) {
        // Fills the stored settings first, then replaces the user table.
        setUserId(loggedInUser.userId)
        setToken(loggedInUser.token)
        setApplicationId(loggedInUser.applicationId)
        setTenantId(loggedInUser.tenantId)
        setUserJson(loggedInUser)
        // Clearing before inserting leaves only this user in the table.
        userDao.deleteAll()
        userDao.insert(loggedInUser)
    }

    /** 查询用户信息 */
    suspend fun getUserInfo2(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val r = remoteDataSource.getUserInfo2()
        if (r is ResultData.Success) {
            // Storing the profile before signalling the end keeps the saved name and employee flag
            // ready for observers.
            setLoggedInUserInfo(r.data)
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (r is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = r.message, errorCode = r.code))
        } else if (r is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = r.message, errorCode = r.code))
        }
    }

    /** 保存登录用户信息 */
    private fun setLoggedInUserInfo(loggedInUserInfo: UserInfo2) {
        setUserName(loggedInUserInfo.nickName)
        setEmployee(loggedInUserInfo.isEmployee)
        setUserInfoJson(loggedInUserInfo)
        // Same replace-all rule as the user table, so one profile row remains.
        userInfo2Dao.deleteAll()
        userInfo2Dao.insert(loggedInUserInfo)
    }
}
