/*
 * Loads one page of the current user's groups. It posts a loading state, suspends on the data
 * source, then posts either the returned GroupDataBean or the error code and message to the
 * optional LiveData.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.GroupDataBean
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

class GroupAllRepository(
    private val remoteDataSource: ChatRemoteDataSource
) {
    /**
     * current and size go to the data source unchecked, so zero or negative values reach it
     * unchanged. createdOrgId and tenantId may be null and are forwarded as they are.
     */
    suspend fun getMeGroup(current: Int, size: Int,createdOrgId: String?,tenantId: String?, listModel: MutableLiveData<ListModel<GroupDataBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getMeGroup(current,size,createdOrgId,tenantId)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                // Both failure kinds map to the same state, which carries the result's code and
                // message.
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
        }
    }
}
