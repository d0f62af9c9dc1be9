/*
 * Runs the chat network calls for sending a message and uploading a file, and reports each call's
 * progress through a LiveData that the caller passes in. Each method first posts a loading state,
 * then suspends on the remote data source, then posts one final state built from the ResultData
 * case. If the LiveData is null, the remote call still runs but nothing is posted.
 */
package com.ixlavia.im.data.repository

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.FileBean
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

/**
 * The only dependency is the data source. No state is kept between calls, so two calls given the
 * same LiveData will interleave their posts.
 */
class ChatRepository(
    private val remoteDataSource: ChatRemoteDataSource
) {
    suspend fun sendMessage(message: ChatMessage, listModel: MutableLiveData<ListModel<Int>>?) {
        // postValue sends the value to the main thread. If the remote call finishes before that
        // dispatch, observers may see only the final state, because LiveData keeps just the latest
        // pending value.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.sendMessage(message)) {
            is ResultData.Success -> {
                // Nothing from the success result is forwarded here; showEnd = true is the only
                // signal that the send completed.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                // The ErrorMessage and Error branches build the same ListModel, copying the
                // result's code and message.
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
            }
        }
    }

    /**
     * fileUrl goes to the data source unchanged, null included. On success, the returned FileBean
     * becomes showSuccess.
     */
    suspend fun uploadFile(fileUrl: Uri?, listModel: MutableLiveData<ListModel<FileBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.uploadFile(fileUrl)) {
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
}
