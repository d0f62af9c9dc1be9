/*
 * Runs group-member requests on the chat remote source and reports each one through an optional
 * LiveData of ListModel. Every method posts a loading state, suspends on the request, and then
 * posts either the data or the error message and code. Because postValue hands values to the main
 * thread, a loading state posted just before a fast result may never reach observers. A null
 * LiveData still runs the request but reports nothing.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.data.bean.OrgTreeBean
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

class AddGroupMemberRepository(private val remoteDataSource: ChatRemoteDataSource) {

    suspend fun getGroupMember(id:Long?,listModel:MutableLiveData<ListModel<List<GroupMemberBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.getGroupMember(id)){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage and Error are posted the same way, so observers cannot tell them
                // apart and can read only showError and errorCode.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    /**
     * Follows the same flow as getGroupMember, but the result carries a single org tree rather
     * than a list.
     */
    suspend fun getOrgTree(body: OrgTreeBody?,listModel:MutableLiveData<ListModel<OrgTreeBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.getOrgTree(body)){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    suspend fun addGroupMember(accounts: String?, groupId: String?, content: String?, host: String?,listModel:MutableLiveData<ListModel<Int>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.addGroupMember(accounts, groupId, content, host)){
            is ResultData.Success -> {
                // No payload is posted on success; showEnd = true alone tells observers that the
                // members were added.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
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
