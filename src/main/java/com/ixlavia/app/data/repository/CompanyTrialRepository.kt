/*
 * Wraps three remote calls used to apply for a company trial: sending the application, and loading
 * the scale and industry choice lists. Nothing is stored locally. Each method posts loading,
 * awaits the remote source, and then posts either the result or the error message and code. The
 * application call reports success only through showEnd, while the list calls deliver their data
 * through showSuccess.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.IndustryBean
import com.ixlavia.app.data.bean.ScaleBean
import com.ixlavia.app.data.bean.body.CustomerApplyBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class CompanyTrialRepository(private val remoteDataSource: RemoteDataSource) {

    /** 合作申请 */
    suspend fun customerApply(body: CustomerApplyBody?, listModel: MutableLiveData<ListModel<Int>>?) {
        // With a null listModel the request is still sent, but no state is reported anywhere.
        listModel?.postValue(ListModel(showLoading = true))
        val r = remoteDataSource.customerApply(body)
        if (r is ResultData.Success) {
            // No response data is forwarded; the end flag alone tells observers the application
            // went through.
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (r is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = r.message, errorCode = r.code))
        } else if (r is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = r.message, errorCode = r.code))
        }
    }

    /** 企业规模 */
    suspend fun getScale(listModel: MutableLiveData<ListModel<List<ScaleBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val r = remoteDataSource.getScale()
        if (r is ResultData.Success) {
            // Unlike customerApply, showEnd is not set here, so observers must react to
            // showSuccess.
            listModel?.postValue(ListModel(showSuccess = r.data, showLoading = false))
        } else if (r is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = r.message, errorCode = r.code))
        } else if (r is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = r.message, errorCode = r.code))
        }
    }

    /** 企业行业 */
    suspend fun getIndustry(listModel: MutableLiveData<ListModel<List<IndustryBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val r = remoteDataSource.getIndustry()
        if (r is ResultData.Success) {
            // The list is posted as returned, and it may be empty.
            listModel?.postValue(ListModel(showSuccess = r.data, showLoading = false))
        } else if (r is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = r.message, errorCode = r.code))
        } else if (r is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = r.message, errorCode = r.code))
        }
    }
}
