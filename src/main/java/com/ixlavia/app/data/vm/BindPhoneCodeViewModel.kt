/*
 * Runs each phone, login, profile, application and WeChat request on the IO dispatcher inside
 * launchUI, passing the repository the LiveData field declared just above that method. Results
 * arrive only through those fields, so screens observe the field rather than the call.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyApplyBean
import com.ixlavia.app.data.repository.BindPhoneCodeRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BindPhoneCodeViewModel(val repository: BindPhoneCodeRepository) : BaseViewModel() {
    /**
     * One LiveData shared by every sendSms call, so repeated sends overwrite the previous status.
     */
    val mSendStatus = MutableLiveData<ListModel<Int>>()
    fun sendSms(phone: String, type: String) = launchUI {
        // The repository call runs off the main thread, so it must update LiveData with postValue,
        // since setValue there throws.
        withContext(Dispatchers.IO) {
            repository.sendSms(phone, type, mSendStatus)
        }
    }

    val mLoginStatus = MutableLiveData<ListModel<Int>>()
    fun smsLogin(mobile: String, sms: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.smsLogin(mobile, sms, mLoginStatus)
        }
    }

    val mInfo2Status = MutableLiveData<ListModel<Int>>()
    fun getUserInfo2() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUserInfo2(mInfo2Status)
        }
    }

    val mMyApplyStatus = MutableLiveData<ListModel<CompanyApplyBean>>()
    fun getMyApply() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getMyApply(mMyApplyStatus)
        }
    }

    //绑定微信
    val mBindWeChatStatus = MutableLiveData<ListModel<Int>>()
    /**
     * Takes no arguments, so the repository receives only the status LiveData.
     */
    fun bindWeChat() = launchUI {
        withContext(Dispatchers.IO) {
            repository.bindWeChat(mBindWeChatStatus)
        }
    }


}
