package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.NoticeDataBean
import com.ixlavia.im.data.repository.NoticeListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 消息 - 通知 - 通知列表
 */
class NoticeListViewModel(private val repository: NoticeListRepository) : BaseViewModel() {

    /**
     * Each notice kind has its own LiveData, so a page of one list never overwrites another;
     * observers tell the lists apart only by which field fires.
     */
    val mSystemNoticeStatus = MutableLiveData<ListModel<NoticeDataBean>>()
    val mServiceNoticeStatus = MutableLiveData<ListModel<NoticeDataBean>>()
    val mWorkerNoticeStatus = MutableLiveData<ListModel<NoticeDataBean>>()


    /**
     * 获取系统通知列表
     *
     * @param current      当前页
     * @param size         每页数量
     * @param employeeId   用户id
     */
    fun getSystemNotice(current: Int, size: Int, employeeId: String) = launchUI {
        // The repository call runs on the IO dispatcher, so it must post results with postValue or
        // switch back, since setValue off the main thread throws.
        withContext(Dispatchers.IO) {
            repository.getSystemNotice(current, size, employeeId, mSystemNoticeStatus)
        }
    }

    /**
     * 获取服务通知列表
     *
     * @param current      当前页
     * @param size         每页数量
     * @param employeeId   用户id
     */
    fun getServiceNotice(current: Int, size: Int, employeeId: String) = launchUI {
        // Results land in mServiceNoticeStatus only; calling this with system or work parameters
        // still updates the service list.
        withContext(Dispatchers.IO) {
            repository.getServiceNotice(current, size, employeeId, mServiceNoticeStatus)
        }
    }


    /**
     * 获取工作通知列表
     *
     * @param current      当前页
     * @param size         每页数量
     * @param employeeId   用户id
     */
    fun getWorkerNotice(current: Int, size: Int, employeeId: String) = launchUI {
        // Concurrent page requests are not cancelled, so a slower earlier page can arrive after a
        // later one.
        withContext(Dispatchers.IO) {
            repository.getWorkerNotice(current, size, employeeId, mWorkerNoticeStatus)
        }
    }


}
