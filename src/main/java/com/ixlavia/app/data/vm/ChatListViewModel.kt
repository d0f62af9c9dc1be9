/*
 * getMyNotReadNoticeCount launches a coroutine, moves to Dispatchers.IO and lets
 * ChatListRepository post loading and result states into mNotReadNoticeCountStatus.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.NotReadNoticeCountBean
import com.ixlavia.app.data.repository.ChatListRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The chat list screen's model: the count of unread notices, posted into
 * mNotReadNoticeCountStatus.
 */
class ChatListViewModel(private val repository: ChatListRepository) : BaseViewModel() {

    val mNotReadNoticeCountStatus = MutableLiveData<ListModel<NotReadNoticeCountBean>>()

    fun getMyNotReadNoticeCount() = launchUI {
        withContext(Dispatchers.IO) {
            // A second call made while the first is still running starts another request into the
            // same LiveData; the value posted last is the one observers keep.
            repository.getMyNotReadNoticeCount(mNotReadNoticeCountStatus)
        }
    }
}
