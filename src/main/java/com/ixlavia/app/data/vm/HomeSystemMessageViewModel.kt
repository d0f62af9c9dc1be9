/*
 * Two independent requests for the system message screen, each run in launchUI on Dispatchers.IO
 * with its own LiveData: fetching a page of messages described by a SystemMessageBody, and marking
 * the notices described by a MarkNoticeBody.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SystemMessageDataBean
import com.ixlavia.app.data.bean.body.MarkNoticeBody
import com.ixlavia.app.data.bean.body.SystemMessageBody
import com.ixlavia.app.data.repository.HomeSystemMessageRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeSystemMessageViewModel(private val repository: HomeSystemMessageRepository) : BaseViewModel() {

    /**
     * Filled from an IO thread by the repository with one page of system messages.
     */
    val mMessageStatus: MutableLiveData<ListModel<SystemMessageDataBean>> = MutableLiveData()

    /**
     * A successful mark reports showEnd = true and no data.
     */
    val mMarkNoticeStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()

    fun getSystemMessage(body: SystemMessageBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getSystemMessage(body, mMessageStatus)
        }
    }

    /**
     * Only mMarkNoticeStatus goes to the repository, so marking never refreshes mMessageStatus;
     * the screen must call getSystemMessage again to see the change.
     */
    fun markNotice(body: MarkNoticeBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.markNotice(body, mMarkNoticeStatus)
        }
    }
}
