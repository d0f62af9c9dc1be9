/*
 * Exposes three LiveData status holders that repository calls fill in. Each public method starts a
 * coroutine through launchUI, switches to the IO dispatcher, and passes its matching
 * MutableLiveData to the repository, which reports the result there for observers.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyApplyBean
import com.ixlavia.app.data.repository.PhoneLoginRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PhoneLoginViewModel(private val repository: PhoneLoginRepository) : BaseViewModel() {
    val mWechatLoginStatus = MutableLiveData<ListModel<Int>>()
    val mInfo2Status = MutableLiveData<ListModel<Int>>()
    val mMyApplyStatus = MutableLiveData<ListModel<CompanyApplyBean>>()

    fun weChatLogin() = launchUI {
        // The repository call runs on the IO dispatcher, and the launched coroutine waits here
        // until it completes.
        withContext(Dispatchers.IO) {
            repository.weChatLogin(mWechatLoginStatus)
        }
    }

    fun getUserInfo2() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUserInfo2(mInfo2Status)
        }
    }
    fun getMyApply() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getMyApply(mMyApplyStatus)
        }
    }
}
