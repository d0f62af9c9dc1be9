package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.NoticeRecordDataBean
import com.ixlavia.im.data.repository.NoticeReceiveRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 消息 - 通知 - 接收人列表
 */
class NoticeReceiveViewModel(private val repository: NoticeReceiveRepository) : BaseViewModel() {

    /**
     * One LiveData serves both read and unread lists; the observer cannot tell from the value
     * which isRead request produced it.
     */
    val mNoticeRecordStatus = MutableLiveData<ListModel<NoticeRecordDataBean>>()


    /**
     * 获取通知接收人列表
     *
     * @param current      当前页
     * @param size         每页数量
     * @param noticeId     通知id
     * @param isRead       false 未读 true 已读
     */
    fun getNoticeRecord(current: Int, size: Int, noticeId: String, isRead: Boolean) = launchUI {
        // Network work runs on IO; the repository posts into the LiveData itself rather than
        // returning a value.
        withContext(Dispatchers.IO) {
            repository.getNoticeRecord(current, size, noticeId, isRead, mNoticeRecordStatus)
        }
    }


}
