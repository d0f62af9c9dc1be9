/*
 * Runs three RemoteDataSource requests and reports each one's progress through a MutableLiveData
 * of ListModel that the caller supplies. Every method does the same steps in order: it posts a
 * loading state, suspends on the remote call, and then posts either the returned data or the error
 * message and code, with loading cleared.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.bean.body.SellSchoolBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * Holds no state of its own, so each call's outcome lives only in the LiveData passed to it.
 */
class MyCloudRecommendSchoolRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun sellSchool(body: SellSchoolBody?, listModel: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        // postValue lets this run from a coroutine off the main thread, but if the result is
        // posted before the main thread dispatches, observers may see only the final value.
        listModel?.postValue(ListModel(showLoading = true))
        // Both error variants produce the same ListModel, so observers can tell them apart only by
        // message and code. With a null listModel the request still runs and its result is
        // dropped.
        when (val result = remoteDataSource.sellSchool(body)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     * userId and tenantId go to the data source unchecked, nulls included.
     */
    suspend fun queryPlatformTenants(userId: String?, tenantId: String?, listModel: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.queryPlatformTenants(userId, tenantId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    suspend fun schoolUserLogin(body: SchoolUserLoginBody?, listModel: MutableLiveData<ListModel<VisitBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // On success the single VisitBean is posted as showSuccess, rather than a list.
        when (val result = remoteDataSource.schoolUserLogin2(body)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }
}
