/*
 * Logs a user in through the remote source and reports progress through an optional LiveData of
 * ListModel, as a loading state followed by an end or error state. On success it stores the
 * returned user's id, token, application id and tenant id through the base setters. It then
 * replaces the cached user row in the local database.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.db.AppDatabase
import com.ixlavia.app.data.db.UserDao
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.base.User
import com.ixlavia.base.setApplicationId
import com.ixlavia.base.setToken
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setUserId

class LoginRepository internal constructor(private val remoteDataSource: RemoteDataSource){
    /**
     * 数据缓存
     */
    private val userDao: UserDao = AppDatabase.getInstance().userDao()

    suspend fun login(username: String?, password: String?, listModel: MutableLiveData<ListModel<Int?>?>?) {
        // 请求网络数据
        listModel?.postValue(ListModel(showLoading = true))
        when (val result: ResultData<out User?> = remoteDataSource.login(username, password)) {
            is ResultData.Success -> {
                // Credentials are saved before showEnd is posted, so an observer reacting to
                // completion can already read the stored token and ids.
                setLoggedInUser(result.data)
                val newListModel: ListModel<Int?> = ListModel(showLoading = false, showEnd = true)
                listModel?.postValue(newListModel)
            }
            is ResultData.ErrorMessage -> {
                val newListModel: ListModel<Int?> = ListModel(showLoading = false, showError = result.message, errorCode = result.code)
                listModel?.postValue(newListModel)
            }
            is ResultData.Error -> {
                val newListModel: ListModel<Int?> = ListModel(showLoading = false, showError = result.message, errorCode = result.code)
                listModel?.postValue(newListModel)
            }
        }
    }

    private fun setLoggedInUser(loggedInUser: User?) {
        // 保存缓存
        setUserId(loggedInUser?.userId)
        setToken(loggedInUser?.token)
        setApplicationId(loggedInUser?.applicationId)
        setTenantId(loggedInUser?.tenantId)
        // 保存到数据库
        userDao.deleteAll()
        // deleteAll runs first, so afterwards the table holds only this user. When data is null,
        // every setter above receives null and the table is left empty.
        loggedInUser?.let { userDao.insert(it) }
    }
}
