/*
 * Supports a notice detail screen with two independent requests, loading a notice and marking it
 * read. Each switches to the IO dispatcher inside launchUI and gives the repository its own
 * LiveData.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.SystemMessageRecordsBean
import com.ixlavia.im.data.bean.body.ReadSystemMessageBody
import com.ixlavia.im.data.repository.NoticeDetailRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NoticeDetailViewModel(private val repository: NoticeDetailRepository) : BaseViewModel() {
    val mNoticeDetailStatus: MutableLiveData<ListModel<SystemMessageRecordsBean>> = MutableLiveData()
    /**
     * Kept separate from mNoticeDetailStatus so a read result never appears as detail data.
     */
    val mReadNoticeStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()

    /**
     * A null id is forwarded to the repository unchecked.
     */
    fun getNoticeDetail(id: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getNoticeDetail(id, mNoticeDetailStatus)
        }
    }

    /**
     * Nothing here orders this call after getNoticeDetail; the caller decides the sequence.
     */
    fun readNoticeDetail(body: ReadSystemMessageBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.readNoticeDetail(body, mReadNoticeStatus)
        }
    }
}
