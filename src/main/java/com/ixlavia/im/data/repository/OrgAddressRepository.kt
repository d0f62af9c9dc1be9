/*
 * Fetches the organization tree from the remote source and reports progress on an optional
 * LiveData. It posts a loading state first, then maps the awaited result to a success state
 * carrying the data or an error state carrying message and code. A null LiveData still triggers
 * the remote call but posts nothing.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.OrgTreeBean
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

class OrgAddressRepository(private val remoteDataSource: ChatRemoteDataSource) {
    suspend fun getOrgTree(body: OrgTreeBody?, listModel: MutableLiveData<ListModel<OrgTreeBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        // Suspends until the remote source answers, and the body is forwarded unchanged, even when
        // null.
        val result = remoteDataSource.getOrgTree(body)
        when (result) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }
        }
    }
}
