/*
 * Wraps two remote calls, the school login and the flat list of apply records, and turns each
 * outcome into ListModel values posted to the caller's LiveData. Every call first posts a loading
 * state, awaits the suspend call, then posts one state chosen by the ResultData case: the data on
 * Success, the message and code on either error kind.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.StudentApplyAuthBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * 审核记录（列表版）：like AuditRecordsRepository, but the apply records arrive as one flat list.
 */
class AuditRecords2Repository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Logs in against a school through schoolUserLogin2; on success the VisitBean goes out as data.
     */
    suspend fun schoolUserLogin(body: SchoolUserLoginBody?, listModel: MutableLiveData<ListModel<VisitBean>>?) {
        // postValue, not setValue, because callers run this on an IO thread; a null listModel
        // turns every post into a no-op while the request still goes out.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.schoolUserLogin2(body)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     * 查询已申请云校园记录；an empty list still arrives as a success.
     */
    suspend fun queryApplyRecords2(userId: String?, listModel: MutableLiveData<ListModel<List<StudentApplyAuthBean>>>?) {
        // postValue only schedules delivery, so if the answer comes back before the main thread
        // runs, an observer may see only the final state and never the loading value.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.queryApplyRecords2(userId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }
}
