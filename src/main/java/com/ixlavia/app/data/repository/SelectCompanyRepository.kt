/*
 * Requests an application list matching the given body from the remote data source and reports
 * progress through a LiveData the caller supplies: a loading state first, then the result, or the
 * error message and code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.MyApplyListBean
import com.ixlavia.app.data.bean.body.ApplyListBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class SelectCompanyRepository(
    private val remoteDataSource: RemoteDataSource
) {
    /**
     * 查询我的申请列表
     */
    suspend fun getMyApplyList(
        body: ApplyListBody?,
        listModel: MutableLiveData<ListModel<MyApplyListBean>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // Both error branches publish the same fields, and a null listModel still sends the
        // request but discards its outcome.
        when (val data = remoteDataSource.getMyApplyList(body)) {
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
