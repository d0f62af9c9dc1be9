/*
 * Runs the network calls behind group creation: loading an organisation tree, creating a group and
 * adding members. Each call follows the same steps. It posts showLoading = true, awaits the shared
 * data source, then replaces that with a single terminal state. That state is showSuccess carrying
 * the returned data, showEnd for the member call, or the error code and message. A null LiveData
 * only suppresses the posts.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.CreateGroupDateBean
import com.ixlavia.im.data.bean.OrgTreeBean
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

class CreateGroupRepository(
        private val remoteDataSource: ChatRemoteDataSource
){
    /**
     * body may be null and is passed through without checks. Any handling of null is left to the
     * data source.
     */
    suspend fun getOrgTree(body: OrgTreeBody?, listModel: MutableLiveData<ListModel<OrgTreeBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getOrgTree(body)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                // Both error cases produce the same state, so observers cannot tell them apart
                // except by errorCode and showError.
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
        }
    }

    /**
     * Creates a group with the given name under createdOrgId. Both arguments may be null and are
     * forwarded as they are. On success, the returned CreateGroupDateBean is posted as
     * showSuccess.
     */
    suspend fun crateGroup(createdOrgId: String?, name: String?, listModel: MutableLiveData<ListModel<CreateGroupDateBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.crateGroup(createdOrgId, name)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
        }
    }

    /**
     * The fourth argument to the data source is always the literal "1", so callers of this method
     * cannot change it. accounts, groupId and content are passed through unchanged.
     */
    suspend fun addGroupMember(accounts: String?, groupId: String?, content: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.addGroupMember(accounts, groupId, content,"1")) {
            is ResultData.Success -> {
                // Success posts only showEnd = true and no payload, matching the ListModel<Int>
                // type, which carries no data here.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
        }
    }
}
