/*
 * Requests one page of groups for an organisation and tenant through RemoteDataSource. It posts a
 * loading model, then the GroupDataBean or an error message and code, to an optional LiveData.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.GroupDataBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class GroupAllRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * current and size are forwarded unchanged, so page numbering follows whatever the data source
     * expects. Each success replaces the LiveData value with this page alone, so combining pages
     * is left to the observer.
     */
    suspend fun getMeGroup(current: Int,
                           size: Int,
                           createdOrgId: String?,
                           tenantId: String?, listDataModel: MutableLiveData<ListModel<GroupDataBean>>?) {
        listDataModel?.postValue(ListModel(showLoading = true))
        when (val resultData =
            remoteDataSource.getMeGroup(current, size, createdOrgId, tenantId)) {
            is ResultData.Success -> {
                listDataModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showSuccess = resultData.data
                    )
                )
            }

            is ResultData.ErrorMessage -> listDataModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            is ResultData.Error -> {
                listDataModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
        }
    }


}
