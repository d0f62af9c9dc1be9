/*
 * Fetches the members of one group and posts the outcome into a LiveData the caller supplies. It
 * posts a loading state first, then either the member list or the error's message and code. The
 * logic matches GroupChatSettingRepository.getGroupMember.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

/**
 * 群成员列表的仓库
 */
class GroupMemberRepository(private val remoteDataSource: ChatRemoteDataSource) {

    suspend fun getGroupMember(id: Long?, listModel: MutableLiveData<ListModel<List<GroupMemberBean>>>?) {
        // With a null listModel every post is skipped, but the remote call still runs.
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
}
