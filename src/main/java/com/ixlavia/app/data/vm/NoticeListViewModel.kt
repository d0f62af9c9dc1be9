/*
 * Three list requests of the same shape: each starts a coroutine, moves to Dispatchers.IO and
 * passes current, size and employeeId to NoticeListRepository together with the LiveData of its
 * own kind.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.NoticeDataBean
import com.ixlavia.app.data.repository.NoticeListRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 消息 - 通知 - 通知列表: one LiveData per notice kind, so a page of one list never overwrites
 * another.
 */
class NoticeListViewModel(private val repository: NoticeListRepository) : BaseViewModel() {

    /**
     * All three LiveData carry NoticeDataBean, so the type alone does not tell the kinds apart; an
     * observer must watch the LiveData of the kind it shows.
     */
    val mSystemNoticeStatus = MutableLiveData<ListModel<NoticeDataBean>>()
    val mServiceNoticeStatus = MutableLiveData<ListModel<NoticeDataBean>>()
    val mWorkerNoticeStatus = MutableLiveData<ListModel<NoticeDataBean>>()

    /** 获取系统通知列表 */
    fun getSystemNotice(current: Int, size: Int, employeeId: String?) = launchUI {
        // current, size and a possibly null employeeId are forwarded unchanged; no paging
        // arithmetic happens here.
        withContext(Dispatchers.IO) {
            repository.getSystemNotice(current, size, employeeId, mSystemNoticeStatus)
        }
    }

    /** 获取服务通知列表 */
    fun getServiceNotice(current: Int, size: Int, employeeId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getServiceNotice(current, size, employeeId, mServiceNoticeStatus)
        }
    }

    /** 获取工作通知列表 */
    fun getWorkerNotice(current: Int, size: Int, employeeId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getWorkerNotice(current, size, employeeId, mWorkerNoticeStatus)
        }
    }
}
