/*
 * Fetches employees for a list of department ids from the remote source, and reports loading, data
 * or error through an optional LiveData. No result is stored locally.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.OrgEmployeeDataBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class ContactsRepository(private val remoteDataSource: RemoteDataSource) {

    // 查询部门员工列表
    suspend fun getOrgEmployee(orgIdList: List<String>?, listModel: MutableLiveData<ListModel<OrgEmployeeDataBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // The id list is passed on unchanged, including when it is null.
        val r = remoteDataSource.getOrgEmployee(orgIdList)
        if (r is ResultData.Success) {
            // Success carries the data through showSuccess, without setting showEnd.
            listModel?.postValue(ListModel(showSuccess = r.data, showLoading = false))
        } else if (r is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, showError = r.message, errorCode = r.code))
        } else if (r is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = r.message, errorCode = r.code))
        }
    }
}
