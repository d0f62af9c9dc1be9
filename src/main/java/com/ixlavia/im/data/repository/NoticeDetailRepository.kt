/*
 * Fetches one system message's detail and marks a system message read, reporting each remote
 * call's progress and outcome through a LiveData of ListModel supplied by the caller. Each method
 * posts a loading state, suspends on the matching ChatRemoteDataSource call, then posts one final
 * state chosen by the ResultData variant.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.SystemMessageRecordsBean
import com.ixlavia.im.data.bean.body.ReadSystemMessageBody
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

class NoticeDetailRepository (private val remoteDataSource: ChatRemoteDataSource) {
    suspend fun getNoticeDetail(
        id:String?,
        listModel: MutableLiveData<ListModel<SystemMessageRecordsBean>>?
    ){
        // postValue hands the value to the main thread asynchronously, and a later post made
        // before it runs replaces it, so observers may miss this loading state and see only the
        // final one.
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.getSystemMessageDetail(id)){
            is ResultData.Success->{
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error->{
                listModel?.postValue(ListModel(showLoading = false,showError = result.message, errorCode = result.code))
            }
        }
    }

    suspend fun readNoticeDetail(
        body: ReadSystemMessageBody?,
        listModel: MutableLiveData<ListModel<Int>>?
    ){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.readSystemMessage(body)){
            is ResultData.Success->{
                // The response payload is not used: success is signalled only through showEnd, so
                // the Int type parameter never carries a value here.
                listModel?.postValue(ListModel(showLoading = false,showEnd = true))
            }
            is ResultData.ErrorMessage->{
                listModel?.postValue(ListModel(showLoading = false,showError = result.message, errorCode = result.code))
            }
            is ResultData.Error->{
                listModel?.postValue(ListModel(showLoading = false,showError = result.message, errorCode = result.code))
            }
        }
    }
}
