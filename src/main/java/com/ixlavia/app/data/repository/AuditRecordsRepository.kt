/*
 * Turns two suspend calls on RemoteDataSource into LiveData states for the audit records screen:
 * the school login and the date-keyed apply records. Callers pass in the LiveData to fill.
 * ErrorMessage and Error are reported the same way, as showError plus errorCode, so observers
 * cannot tell them apart.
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
 * 审核记录：学校用户登录和按日期分组的云校园申请记录。Each call posts a loading state, then exactly
 * one result state.
 */
class AuditRecordsRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Logs in against a school through schoolUserLogin2; on success the VisitBean goes out as data.
     */
    suspend fun schoolUserLogin(body: SchoolUserLoginBody?, listModel: MutableLiveData<ListModel<VisitBean>>?) {
        // Loading goes out before the request so a spinner can show while schoolUserLogin2
        // suspends; with a null listModel nothing is posted, but the login still runs.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.schoolUserLogin2(body)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     * 查询已申请云校园记录：records come keyed by date; a null userId is forwarded as is.
     */
    suspend fun queryApplyRecords(userId: String?, listModel: MutableLiveData<ListModel<HashMap<String, List<StudentApplyAuthBean>>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // On success the map is posted exactly as received, for example two date keys each holding
        // its own list; no grouping or sorting happens here.
        when (val result = remoteDataSource.queryApplyRecords(userId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }
}
