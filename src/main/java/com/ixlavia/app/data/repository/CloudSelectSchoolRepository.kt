/*
 * Wraps four remote calls so that each reports its progress through a LiveData of ListModel. Every
 * method first posts a loading model, awaits the matching RemoteDataSource call, then posts either
 * the cast payload or, for both ErrorMessage and Error results, a model carrying the message and
 * code with no data. A null LiveData still makes the remote call but posts nothing. The class
 * keeps no state of its own, so its calls may run in any order.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.TemporaryBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class CloudSelectSchoolRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun schoolUserLogin(body: SchoolUserLoginBody?, listData: MutableLiveData<ListModel<VisitBean>>?) {
        // postValue hands the value to the main thread, so if the result is posted before that
        // happens, observers may see only the final model and never this loading one.
        listData?.postValue(ListModel(showLoading = true))

        when (val data = remoteDataSource.schoolUserLogin2(body)) {
            is ResultData.Success -> {
                // The cast is unchecked, so a payload that is not a VisitBean throws
                // ClassCastException here.
                listData?.postValue(ListModel(data.data as VisitBean, false))
            }
            is ResultData.ErrorMessage -> {
                listData?.postValue(ListModel(null, false, data.message, false, data.code))
            }
            is ResultData.Error -> {
                // Built exactly like the ErrorMessage branch, so observers see both failure kinds
                // the same way.
                listData?.postValue(ListModel(null, false, data.message, false, data.code))
            }
        }
    }

    suspend fun getMySchool(listData: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        listData?.postValue(ListModel(showLoading = true))

        when (val data = remoteDataSource.getMySchool()) {
            is ResultData.Success -> {
                // Generic types are erased, so this cast only checks that the payload is a List;
                // elements are checked when read.
                listData?.postValue(ListModel(data.data as List<SchoolBean>, false))
            }
            is ResultData.ErrorMessage -> {
                listData?.postValue(ListModel(null, false, data.message, false, data.code))
            }
            is ResultData.Error -> {
                listData?.postValue(ListModel(null, false, data.message, false, data.code))
            }
        }
    }

    suspend fun queryTenantList(userId: String?, listData: MutableLiveData<ListModel<List<TemporaryBean>>>?) {
        listData?.postValue(ListModel(showLoading = true))

        when (val data = remoteDataSource.queryTenantList(userId)) {
            is ResultData.Success -> {
                listData?.postValue(ListModel(data.data as List<TemporaryBean>, false))
            }
            is ResultData.ErrorMessage -> {
                listData?.postValue(ListModel(null, false, data.message, false, data.code))
            }
            is ResultData.Error -> {
                listData?.postValue(ListModel(null, false, data.message, false, data.code))
            }
        }
    }

    suspend fun queryPlatformTenants(
        userId: String?,
        tenantId: String?,
        listData: MutableLiveData<ListModel<List<SchoolBean>>>?
    ) {
        listData?.postValue(ListModel(showLoading = true))

        when (val data = remoteDataSource.queryPlatformTenants(userId, tenantId)) {
            is ResultData.Success -> {
                listData?.postValue(ListModel(data.data as List<SchoolBean>, false))
            }
            is ResultData.ErrorMessage -> {
                listData?.postValue(ListModel(null, false, data.message, false, data.code))
            }
            is ResultData.Error -> {
                listData?.postValue(ListModel(null, false, data.message, false, data.code))
            }
        }
    }

}
