/*
 * Fetches one page of a notice's receipt records, filtered by read status, and reports loading,
 * data or error through the caller's LiveData. All arguments go to
 * ChatRemoteDataSource.getNoticeRecord unchanged, with a loading state posted before the suspend
 * call and one final state after it.
 */
package com.ixlavia.im.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.NoticeRecordDataBean
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

class NoticeReceiveRepository (private val remoteDataSource: ChatRemoteDataSource) {
    suspend fun getNoticeRecord(
        current:Int,
        size:Int,
        noticeId:String?,
        isRead:Boolean,
        listModel: MutableLiveData<ListModel<NoticeRecordDataBean>>?
    ){
        listModel?.postValue(ListModel(showLoading = true))
        // A null noticeId is passed on as is, and any handling of it is left to the data source.
        when (val result = remoteDataSource.getNoticeRecord(current,size,noticeId,isRead)){
            is ResultData.Success -> {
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
