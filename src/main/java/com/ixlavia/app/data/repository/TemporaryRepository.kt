/*
 * Runs three remote queries through RemoteDataSource and reports each one's progress and outcome
 * as ListModel states on a MutableLiveData the caller supplies. Every method follows the same
 * sequence: post a loading state, suspend on the remote call, then post either the returned data
 * or the error message and code, with loading cleared.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.TemporaryBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class TemporaryRepository(private val remoteDataSource: RemoteDataSource) {
    suspend fun schoolUserLogin(
        body: SchoolUserLoginBody?,
        listModel: MutableLiveData<ListModel<VisitBean>>?
    ) {
        // postValue delivers on the main thread later, so if the remote call returns before that
        // happens, the result replaces this loading state and observers may never see it.
        listModel?.postValue(ListModel(showLoading = true))
        // The request is still made when listModel is null, but then nothing is posted.
        // ErrorMessage and Error produce identical ListModel values, so observers get the same
        // fields for both kinds of failure.
        when (val result = remoteDataSource.schoolUserLogin2(body)) {
            is ResultData.Success ->
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))

            is ResultData.ErrorMessage ->
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error ->
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    suspend fun queryTenantList(
        userId: String?,
        listModel: MutableLiveData<ListModel<List<TemporaryBean>>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.queryTenantList(userId)) {
            is ResultData.Success ->
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))

            is ResultData.ErrorMessage ->
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error ->
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }
    /**
     * Same flow as queryTenantList, except that tenantName is passed together with userId to
     * remoteDataSource.queryTenantList2.
     */
    suspend fun queryTenantList2(
        userId: String?,tenantName: String?,
        listModel: MutableLiveData<ListModel<List<TemporaryBean>>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.queryTenantList2(userId,tenantName)) {
            is ResultData.Success ->
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))

            is ResultData.ErrorMessage ->
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error ->
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }
}
