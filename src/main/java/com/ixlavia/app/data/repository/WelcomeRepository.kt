/*
 * Wraps four remote calls and reports each one's progress through an optional LiveData of
 * ListModel. Every method posts a loading state, awaits the RemoteDataSource result and then posts
 * either the success payload or the error message and code. The ErrorMessage and Error results are
 * handled the same way. Only refreshToken has side effects: it stores the returned user's token
 * and JSON and replaces the cached user rows in the local database. When the LiveData is null the
 * remote work still runs and nothing is reported.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.TenantBaseBean
import com.ixlavia.app.data.db.AppDatabase
import com.ixlavia.app.data.db.UserDao
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.base.User
import com.ixlavia.base.setToken
import com.ixlavia.base.setUserJson

class WelcomeRepository(private val remoteDataSource: RemoteDataSource) {


    /**
     * Taken once from the shared database instance when the repository is built.
     */
    private val userDao: UserDao = AppDatabase.getInstance().userDao()
    suspend fun refreshToken(listModel: MutableLiveData<ListModel<Int>>?) {
        // postValue may be called off the main thread, but values posted in quick succession can
        // merge, so observers may only see the final state.
        listModel?.postValue(ListModel(showLoading = true))
        val data = remoteDataSource.refreshToken()
        if (data is ResultData.Success) {
            // The success payload is cast to User, so the remote call is expected to return a User
            // here.
            val result = data.data as User
            val token = result.token
            setToken(token)
            setUserJson(result)
            // Clearing before inserting leaves only the refreshed user cached, rather than adding
            // a row on every refresh.
            userDao.deleteAll()
            userDao.insert(result)
            // Success carries no payload; showEnd alone tells the observer the refresh finished.
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (data is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
        } else if (data is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
        }

    }

    suspend fun getTenantBase(tenantId:String?,listModel: MutableLiveData<ListModel<TenantBaseBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // tenantId is passed through unchanged, even when it is null.
        val data = remoteDataSource.getTenantBase(tenantId)
        if (data is ResultData.Success) {
            listModel?.postValue(ListModel(showSuccess = data.data as TenantBaseBean, showLoading = false))
        } else if (data is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
        } else if (data is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
        }
    }

    suspend fun operateProvinceCode(listModel: MutableLiveData<ListModel<String>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val data = remoteDataSource.operateProvinceCode()
        if (data is ResultData.Success) {
            listModel?.postValue(ListModel(showSuccess = data.data as String, showLoading = false))
        } else if (data is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
        } else if (data is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
        }
    }
    suspend fun getMySchool(listModel: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val data = remoteDataSource.getMySchool()
        if (data is ResultData.Success) {
            listModel?.postValue(ListModel(showSuccess = data.data as List<SchoolBean>, showLoading = false))
        } else if (data is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
        } else if (data is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
        }
    }


}
