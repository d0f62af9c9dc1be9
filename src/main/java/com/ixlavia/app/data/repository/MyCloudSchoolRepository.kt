/*
 * Wraps four RemoteDataSource school requests so each one reports its state through a
 * MutableLiveData of ListModel that the caller passes in. Each method posts a loading state first,
 * suspends on its request, and then posts either the result or the error message and code with
 * loading cleared. A null LiveData still lets the request run, but nothing is reported.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.SellSchoolBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * Keeps no state between calls; the only dependency is the injected RemoteDataSource.
 */
class MyCloudSchoolRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Same request and state sequence as sellSchool in MyCloudRecommendSchoolRepository, posting
     * the school list on success.
     */
    suspend fun sellSchool(body: SellSchoolBody?, listModel: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.sellSchool(body)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    suspend fun removeMySchool(userId: String?, schoolId: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.removeMySchool(userId, schoolId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    suspend fun queryMySchool(userId: String?, listModel: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // Both error branches map to the same ListModel, so only message and code differ between
        // them.
        when (val result = remoteDataSource.queryMySchool(userId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    suspend fun getMySchool(listModel: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // Unlike queryMySchool, this takes no user id, so which schools are returned depends
        // wholly on getMySchool in RemoteDataSource.
        when (val result = remoteDataSource.getMySchool()) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }
}
