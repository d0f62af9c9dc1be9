/*
 * Loads one page of the user's groups from the remote data source and publishes the loading,
 * success or error state to a LiveData the caller owns. current and size select the page, and the
 * two ids are passed through unchanged, null included.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.GroupDataBean
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

/**
 * 我的群组的仓库
 */
class GroupMeRepository(private val remoteDataSource: ChatRemoteDataSource) {

    suspend fun getMeGroup(
            current: Int, size: Int,
            createdOrgId: String?, tenantId: String?,
            listModel: MutableLiveData<ListModel<GroupDataBean>>?) {
        // postValue delivers on the main thread, so a quick result may replace this loading state
        // before any observer sees it.
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getMeGroup(current, size, createdOrgId, tenantId)
        when (result) {
            is ResultData.Success -> {
                val data = result.data
                listModel?.postValue(ListModel(showSuccess = data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }
}
