/*
 * Wraps comment and tenant calls on RemoteDataSource so that each suspend method drives a caller's
 * LiveData through the same sequence: a showLoading ListModel, the awaited remote call, then one
 * outcome ListModel. Comment deletion and replies report only completion, through showEnd. The
 * page and tenant queries forward the response data as showSuccess. Either ResultData error kind
 * carries its message and code into showError and errorCode, and a null LiveData still triggers
 * the request.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CommentsPageBean
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.CommentsPageBody
import com.ixlavia.app.data.bean.body.ReplyCommentsBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class RecommendSchoolRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun removeCommentsById(id: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        // postValue hands values to the main thread, so a fast response can replace this loading
        // value before observers see it, because only the latest pending value is delivered.
        listModel?.postValue(ListModel<Int>(showLoading = true))
        when (val response = remoteDataSource.removeCommentsById(id)) {
            is ResultData.Success -> {
                // The deletion response's data is never read, so success reaches observers only as
                // showEnd = true, with no payload.
                listModel?.postValue(ListModel<Int>(
                    showEnd = true
                ))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(
                    ListModel<Int>(showError = response.message, errorCode = response.code))
            is ResultData.Error -> listModel?.postValue(
                    ListModel<Int>(showError = response.message, errorCode = response.code))
        }
    }

    suspend fun replyComments(body: ReplyCommentsBody, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel<Int>(showLoading = true))
        // Uses the same completion-only pattern as deletion: the reply result is discarded and a
        // ListModel<Int> with showEnd is posted.
        when (val response = remoteDataSource.replyComments(body)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel<Int>(
                    showEnd = true
                ))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(
                    ListModel<Int>(showError = response.message, errorCode = response.code))
            is ResultData.Error -> listModel?.postValue(
                    ListModel<Int>(showError = response.message, errorCode = response.code))
        }
    }

    suspend fun getUserCommentsPage(body: CommentsPageBody,
                                    listModel: MutableLiveData<ListModel<CommentsPageBean>>?) {
        listModel?.postValue(ListModel<CommentsPageBean>(showLoading = true))
        when (val response = remoteDataSource.getUserCommentsPage(body)) {
            is ResultData.Success -> {
                // response.data is posted as-is as the CommentsPageBean, and nothing here merges
                // it with previously loaded pages.
                listModel?.postValue(ListModel<CommentsPageBean>(showSuccess = response.data))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(
                    ListModel<CommentsPageBean>(showError = response.message, errorCode = response.code))
            is ResultData.Error -> listModel?.postValue(
                    ListModel<CommentsPageBean>(showError = response.message, errorCode = response.code))
        }
    }

    suspend fun queryPlatformTenants(userId:String?,tenantId:String?,listModel: MutableLiveData<ListModel<List<SchoolBean>>>?){
        listModel?.postValue(ListModel<List<SchoolBean>>(showLoading = true))
        // userId and tenantId are passed through unchanged, nulls included, so any handling of
        // missing values happens in the data source.
        when (val response = remoteDataSource.queryPlatformTenants(userId,tenantId)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel<List<SchoolBean>>(showSuccess = response.data))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(
                    ListModel<List<SchoolBean>>(showError = response.message, errorCode = response.code))
            is ResultData.Error -> listModel?.postValue(
                    ListModel<List<SchoolBean>>(showError = response.message, errorCode = response.code))
        }
    }

    suspend fun queryPlatformTenants2(userId:String?,tenantId:String?,tenantName:String?,listModel: MutableLiveData<ListModel<List<SchoolBean>>>?){
        listModel?.postValue(ListModel<List<SchoolBean>>(showLoading = true))
        // Differs from queryPlatformTenants only in forwarding tenantName as a third argument; the
        // loading, success and error states posted are the same.
        when (val response = remoteDataSource.queryPlatformTenants2(userId,tenantId,tenantName)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel<List<SchoolBean>>(showSuccess = response.data))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(
                    ListModel<List<SchoolBean>>(showError = response.message, errorCode = response.code))
            is ResultData.Error -> listModel?.postValue(
                    ListModel<List<SchoolBean>>(showError = response.message, errorCode = response.code))
        }

    }
}
