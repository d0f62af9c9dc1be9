/*
 * Requests an organisation tree for the given OrgTreeBody and exposes the call's progress through
 * a ListModel LiveData. getOrgTree posts loading, suspends on ChatRemoteDataSource.getOrgTree,
 * then posts either the tree as showSuccess or the error message and code.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.OrgTreeBean
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

class OrgAddressDetailRepository(private val remoteDataSource: ChatRemoteDataSource) {

    suspend fun getOrgTree(
        body: OrgTreeBody?,
        listModel: MutableLiveData<ListModel<OrgTreeBean>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getOrgTree(body)) {
            is ResultData.Success -> {
                // Each final post sets showLoading to false, which ends the loading state posted
                // before the call.
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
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
