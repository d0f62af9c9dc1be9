/*
 * Runs three school-related remote calls: logging in to a school, changing a student's school, and
 * looking up a school by QR code. Each one posts loading to an optional LiveData, then success
 * data, a completion flag, or an error message with its code. Both error result kinds are reported
 * the same way. With a null LiveData the call still runs, but nothing is observed.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.bean.body.UpdateStudentSchoolBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 *学校搜索
 */
class CloudSearchSchoolRepository(
    private val remoteDataSource: RemoteDataSource
) {
    suspend fun schoolUserLogin(body: SchoolUserLoginBody?,listModel: MutableLiveData<ListModel<VisitBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // Calls schoolUserLogin2 and passes the VisitBean from a success straight into
        // showSuccess.
        when(val rsp = remoteDataSource.schoolUserLogin2(body)){
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = rsp.data,showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = rsp.message,errorCode = rsp.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = rsp.message,errorCode = rsp.code))
        }
    }

    suspend fun updateStudentSchool(body: UpdateStudentSchoolBody?,listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // A success carries no payload here, so showEnd = true is the only signal that the update
        // finished.
        when(val rsp = remoteDataSource.updateStudentSchool(body)){
            is ResultData.Success -> listModel?.postValue(ListModel(showLoading = false,showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = rsp.message,errorCode = rsp.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = rsp.message,errorCode = rsp.code))
        }
    }

    suspend fun searchSchoolByQrCode(qrCode: String?,listModel: MutableLiveData<ListModel<List<SchoolBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // listOfNotNull turns the single school into a list: a non-null result gives one element,
        // and null data gives an empty list, not null.
        when(val rsp = remoteDataSource.searchSchoolByQrCode(qrCode)){
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = listOfNotNull(rsp.data),showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = rsp.message,errorCode = rsp.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = rsp.message,errorCode = rsp.code))
        }
    }
}
