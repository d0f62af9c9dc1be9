/*
 * Each public method starts a coroutine through launchUI, switches to the IO dispatcher and calls
 * the repository method for that action. It passes along the LiveData field reserved for it, so
 * callers get results only by observing these fields, not from return values.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.AppUpdateBean
import com.ixlavia.app.data.bean.WxUserBean
import com.ixlavia.app.data.repository.SettingRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingViewModel(private val repository: SettingRepository) : BaseViewModel() {

    /**
     * Each field is handed to the repository on an IO thread, so any writes it makes happen off
     * the observing thread.
     */
    val mUnBindWxStatus = MutableLiveData<ListModel<Int>>()
    val mBindWxStatus = MutableLiveData<ListModel<Int>>()
    val mWxUserStatus = MutableLiveData<ListModel<WxUserBean>>()
    val mLogOutStatus = MutableLiveData<ListModel<Int>>()
    val mCheckUpdateStatus = MutableLiveData<ListModel<AppUpdateBean>>()

    /**
     * 解除绑定微信
     */
    fun unBindWx() = launchUI {
        // The repository call runs on the IO dispatcher instead of launchUI's own context.
        withContext(Dispatchers.IO) {
            repository.unBindWx(mUnBindWxStatus)
        }

    }
    /**
     * 绑定微信
     */
    fun bindWx() = launchUI {
        withContext(Dispatchers.IO) {
            repository.bindWx(mBindWxStatus)
        }

    }

    /**
     * 获取绑定微信信息
     */
    fun getWxUser() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getWxUser(mWxUserStatus)
        }
    }

    /**
     * 退出登录
     */
    fun logOut() = launchUI {
        withContext(Dispatchers.IO) {
            repository.logOut(mLogOutStatus)
        }
    }
    /**
     * 检查版本更新
     */
    fun checkUpdate(appCode: String, version: String) = launchUI {
        withContext(Dispatchers.IO) {
            // appCode and version are forwarded unchanged; the outcome arrives only through
            // mCheckUpdateStatus.
            repository.checkUpdate(appCode, version, mCheckUpdateStatus)
        }

    }
}
