/*
 * Wraps three group-chat calls on the remote data source: fetching the member list, deleting a
 * group and leaving a group. Each method reports its progress through a LiveData of ListModel.
 * Every method follows the same order: post a loading state, suspend on the remote call, then post
 * one final state chosen by the ResultData branch. The repository keeps no state of its own. The
 * caller owns the LiveData and may pass null to run the call without any reporting.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

/**
 * 群聊设置的仓库
 */
class GroupChatSettingRepository(private val remoteDataSource: ChatRemoteDataSource) {

    suspend fun getGroupMember(id: Long?, listModel: MutableLiveData<ListModel<List<GroupMemberBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getGroupMember(id)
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

    suspend fun deleteGroup(groupId: Long?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.deleteGroup(groupId)
        when (result) {
            is ResultData.Success -> {
                // The success data is discarded. showEnd alone tells the observer the group was
                // deleted, and showSuccess stays unset.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage and Error build the same ListModel, so an observer cannot tell the
                // two apart.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    suspend fun outGroup(id: Long?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.outGroup(id)
        when (result) {
            is ResultData.Success -> {
                // As in deleteGroup, only showEnd marks success here.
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
