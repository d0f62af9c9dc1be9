/*
 * Sends an SMS code, checks a code and checks a mobile number by calling the repository on the IO
 * dispatcher inside launchUI, passing one of three LiveData fields.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.CloudForgetPassWordRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class CloudForgetPassWordViewModel(val repository: CloudForgetPassWordRepository) : BaseViewModel() {

    /**
     * Each LiveData serves only one method, so observers can tell the three results apart.
     */
    val mSendStatus = MutableLiveData<ListModel<Int>>()

    val mCheckStatus = MutableLiveData<ListModel<Int>>()

    val mCheckMobileStatus = MutableLiveData<ListModel<Int>>()

    fun sendSms(phone: String, type: String): Job =
        launchUI {
            // This runs off the main thread, so any write to the passed LiveData needs postValue,
            // not setValue.
            withContext(Dispatchers.IO) {
                repository.sendSms(phone, type, mSendStatus)
            }
        }

    fun checkPhoneCode(code: String, key: String): Job =
        launchUI {
            withContext(Dispatchers.IO) {
                repository.checkPhoneCode(code, key, mCheckStatus)
            }
        }


    /**
     * A null mobile goes to the repository unchanged.
     */
    fun checkMobile(mobile: String?): Job =
        launchUI {
            withContext(Dispatchers.IO) {
                repository.checkMobile(mobile, mCheckMobileStatus)
            }
        }
}
