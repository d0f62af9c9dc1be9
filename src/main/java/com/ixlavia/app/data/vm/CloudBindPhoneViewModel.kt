/*
 * Runs the phone-binding screen's school lookup, SMS send, SMS login, user-info and WeChat-binding
 * requests. Each method starts a coroutine through launchUI and switches to the IO dispatcher. The
 * repository then writes its outcome into the MutableLiveData of that operation, and observers
 * read results from those fields.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.repository.CloudBindPhoneRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

//手机绑定
class CloudBindPhoneViewModel(private val repository: CloudBindPhoneRepository) : BaseViewModel() {
    /**
     * Each field is passed to the repository and filled there, so observers watch one field per
     * operation.
     */
    val mMySchoolStatus = MutableLiveData<ListModel<List<SchoolBean>>>()
    val mSendStatus = MutableLiveData<ListModel<Int>>()
    val mLoginStatus = MutableLiveData<ListModel<Int>>()
    val mInfo2Status = MutableLiveData<ListModel<Int>>()
    val mBindWeChatStatus = MutableLiveData<ListModel<Int>>()

    fun getMySchool() =
        launchUI {
            // Running on Dispatchers.IO keeps blocking repository work off the dispatcher that
            // launchUI starts on.
            withContext(Dispatchers.IO) {
                repository.getMySchool(mMySchoolStatus)
            }
        }

    fun sendSms(phone: String, type: String) =
        launchUI {
            withContext(Dispatchers.IO) {
                repository.sendSms(phone, type,  mSendStatus)
            }
        }

    fun smsLogin(mobile: String, sms: String) =
        launchUI {
            withContext(Dispatchers.IO) {
                repository.smsLogin(mobile, sms, mLoginStatus)
            }
        }

    fun getUserInfo2() =
        launchUI {
            withContext(Dispatchers.IO) {
                repository.getUserInfo2(mInfo2Status)
            }
        }

    fun bindWeChat() =
        launchUI {
            withContext(Dispatchers.IO) {
                repository.bindWeChat(mBindWeChatStatus)
            }
        }

}
