/*
 * Deletes a member from a group and loads a group's member list, both keyed by a nullable group id
 * passed straight to the remote source. Each method posts a loading state to its optional
 * LiveData, suspends on the remote call, then posts one final state. With a null LiveData the call
 * still runs, but nothing is reported. Deletion signals success through showEnd with no data,
 * while the member lookup posts the returned list.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

/**
 * 删除群成员
 */
class RemoveGroupMemberRepository(private val remoteDataSource: ChatRemoteDataSource) {
    /**
     * Only the loading, end and error fields are ever set on this LiveData, and showSuccess is
     * never filled despite the Int type argument.
     */
    suspend fun deleteGroupMember(
        id: Long?,
        account: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // Both the id and the account are forwarded unchanged, so a null in either reaches the
        // remote source as is.
        val resultData = remoteDataSource.deleteGroupMember(id, account)
        when (resultData) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = resultData.message,
                        errorCode = resultData.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = resultData.message,
                        errorCode = resultData.code
                    )
                )
            }
        }
    }

    suspend fun getGroupMember(
        id: Long?,
        listModel: MutableLiveData<ListModel<List<GroupMemberBean>>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.getGroupMember(id)
        when (resultData) {
            is ResultData.Success -> {
                // Success posts the member list as returned. Both error variants below post
                // identical message and code, as in the deletion above.
                listModel?.postValue(ListModel(showSuccess = resultData.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = resultData.message,
                        errorCode = resultData.code
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = resultData.message,
                        errorCode = resultData.code
                    )
                )
            }
        }
    }
}
