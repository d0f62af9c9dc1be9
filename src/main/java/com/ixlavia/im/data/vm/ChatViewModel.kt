/*
 * Bridges the chat screen to ChatRepository: each call starts a coroutine through launchUI, moves
 * the repository work onto the IO dispatcher, and the repository reports results by writing into
 * the LiveData fields that observers watch.
 */
package com.ixlavia.im.data.vm

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.FileBean
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.repository.ChatRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class ChatViewModel(private val repository: ChatRepository) : BaseViewModel() {

    /**
     * Send results arrive here, filled by the repository, not returned.
     */
    val mSendMessageStatus = MutableLiveData<ListModel<Int>>()
    val mUploadFileStatus = MutableLiveData<ListModel<FileBean>>()

    /**
     * 发消息
     */
    fun sendMessage(message: ChatMessage): Job = launchUI {
        withContext(Dispatchers.IO){
            repository.sendMessage(message, mSendMessageStatus)
        }
    }

    /**
     * 上传文件
     */
    fun uploadFile(fileUrl: Uri?): Job = launchUI {
        // The nullable Uri is passed on unchecked.
        withContext(Dispatchers.IO){
            repository.uploadFile(fileUrl, mUploadFileStatus)
        }
    }
}
