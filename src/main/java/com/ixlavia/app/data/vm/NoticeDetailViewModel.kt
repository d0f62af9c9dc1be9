/*
 * Fetches one notice by id and sends a read request for a notice, each through the repository on
 * the IO dispatcher inside launchUI; outcomes reach observers only through the LiveData handed to
 * the repository.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SystemMessageRecordsBean
import com.ixlavia.app.data.bean.body.ReadSystemMessageBody
import com.ixlavia.app.data.repository.NoticeDetailRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//通知详情相关
class NoticeDetailViewModel(private val repository: NoticeDetailRepository) : BaseViewModel() {

    val mNoticeDetailStatus = MutableLiveData<ListModel<SystemMessageRecordsBean>>()
    /**
     * Holds the read call's Int result apart from the detail LiveData, so the two calls report
     * independently.
     */
    val mReadNoticeStatus = MutableLiveData<ListModel<Int>>()

    fun getNoticeDetail(id:String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getNoticeDetail(id,mNoticeDetailStatus)
        }
    }

    fun readNoticeDetail(body: ReadSystemMessageBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.readNoticeDetail(body,mReadNoticeStatus)
        }
    }

}
