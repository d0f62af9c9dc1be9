/*
 * Fetches school information, school detail, location lists and enrollment districts from the
 * remote data source and reports each request's progress through a LiveData the caller supplies.
 * Every method runs the same sequence: post a loading ListModel, suspend on the remote call, then
 * post either the success payload or the error message and code, with loading cleared in both
 * outcomes. The repository keeps no state of its own between calls.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.NewSchoolDetailBean
import com.ixlavia.app.data.bean.SchoolDetailBean
import com.ixlavia.app.data.bean.SchoolDistrictBean
import com.ixlavia.app.data.bean.SchoolLocationBean
import com.ixlavia.app.data.bean.body.SchoolLocationBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * Each method must be called from a coroutine, and results reach the caller only through the
 * passed LiveData, never as a return value.
 */
class SchoolMapRepository(
    private val remoteDataSource: RemoteDataSource
) {
    /**
     * 获取院校信息
     */
    suspend fun getInfoByTenantId(
        tenantId: String?,
        listModel: MutableLiveData<ListModel<SchoolDetailBean>>?
    ) {
        // postValue hands the value to the main thread asynchronously, so if the result is posted
        // before that happens, observers may see only the final state and miss the loading one.
        listModel?.postValue(ListModel(showLoading = true))
        // With a null listModel the remote request still runs, but no state is published.
        when (val data = remoteDataSource.getInfoByTenantId(tenantId)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = data.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
            is ResultData.Error -> {
                // Both failure branches build the same ListModel, so observers cannot tell
                // ErrorMessage from Error by its shape.
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
        }
    }

    /**
     * 新版院校详情
     */
    suspend fun querySchoolDetail(
        tenantId: String?,
        listModel: MutableLiveData<ListModel<NewSchoolDetailBean>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // Same loading, result and error sequence as above, but the success payload is a single
        // NewSchoolDetailBean.
        when (val data = remoteDataSource.querySchoolDetail(tenantId)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = data.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
        }
    }

    /**
     * 查询院校位置列表
     */
    suspend fun querySchoolLocation(
        body: SchoolLocationBody?,
        listModel: MutableLiveData<ListModel<List<SchoolLocationBean>>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // A null body is forwarded to the data source as is.
        when (val data = remoteDataSource.querySchoolLocation(body)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = data.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
        }
    }

    /**
     * 招生区域查询接口
     */
    suspend fun queryEnrollDistrict(
        tenantId: String?,
        listModel: MutableLiveData<ListModel<List<SchoolDistrictBean>>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // Only the tenantId is sent, and the district list in a success result is published
        // without filtering.
        when (val data = remoteDataSource.queryEnrollDistrict(tenantId)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = data.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
        }
    }
}
