/*
 * Each request method hands its work to Main2Repository inside launchUI and switches to the IO
 * dispatcher for the repository call. Results come back through the MutableLiveData fields, which
 * the repository receives as arguments, and screens observe those fields. A method uses the field
 * declared just above it. The message, read and push calls pass no field, so their callers get no
 * result from this class.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.AppUpdateBean
import com.ixlavia.app.data.bean.NotReadNoticeCountBean
import com.ixlavia.app.data.bean.SwitchBean
import com.ixlavia.app.data.bean.body.SwitchBody
import com.ixlavia.app.data.repository.Main2Repository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.db.ChatMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The repository is given through the constructor and does every network or database step.
 */
class Main2ViewModel(private val repository: Main2Repository): BaseViewModel()
{

    val mRefreshTokenStatus = MutableLiveData<ListModel<Int>>()
    fun refreshToken() = launchUI {
        // withContext keeps the repository call off the main dispatcher.
        withContext(Dispatchers.IO) {
            repository.refreshToken( mRefreshTokenStatus)
        }
    }

    val mCheckUpdateStatus = MutableLiveData<ListModel<AppUpdateBean>>()
    /**
     * appCode and version reach the repository unchanged.
     */
    fun checkUpdate(appCode:String,version:String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.checkUpdate(appCode,version, mCheckUpdateStatus)
        }
    }

    val mSwitchStatus = MutableLiveData<ListModel<SwitchBean>>()
    fun switchPersonOrCompany(body: SwitchBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.switchPersonOrCompany(body, mSwitchStatus)
        }
    }

    val mInfo2Status = MutableLiveData<ListModel<Int>>()
    fun getUserInfo2() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUserInfo2(mInfo2Status)
        }
    }

    // 获取离线消息
    val mOfflineStatus = MutableLiveData<ListModel<List<ChatMessage>>>()
    fun getOfflineMessage() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getOfflineMessage(mOfflineStatus)
        }
    }

    /**
     * No id is given here, unlike batchMessage.
     */
    fun allBatchMessage() = launchUI {
        withContext(Dispatchers.IO) {
            repository.allBatchMessage()
        }
    }

    /**
     * id may be null and is passed on as it is, so the repository decides what null means.
     */
    fun batchMessage(id:String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.batchMessage(id)
        }
    }

    /**
     * openApn and closeApn return nothing, so a caller cannot tell whether the switch worked.
     */
    fun openApn() = launchUI {
        withContext(Dispatchers.IO) {
            repository.openApn()
        }
    }

    fun closeApn() = launchUI {
        withContext(Dispatchers.IO) {
            repository.closeApn()
        }
    }

    // 已读消息
    fun readBatch(ids: String) = launchUI {
        // All ids travel in one String, in whatever format the repository expects.
        withContext(Dispatchers.IO) {
            repository.readBatch(ids)
        }
    }

    // 待办未处理数（Main3Activity 的消息角标）
    val mCountStatus = MutableLiveData<ListModel<String>>()
    fun getUnHandleCount() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUnHandleCount(mCountStatus)
        }
    }

    // 未读公告数（Main3Activity 观察）
    val mNotReadNoticeCountStatus = MutableLiveData<ListModel<NotReadNoticeCountBean>>()
}
