/*
 * Each step runs in launchUI and switches to Dispatchers.IO, where the repository posts its
 * loading and result states into the LiveData handed to it; the view model keeps no other state.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.PhoneCodeRepository
import com.ixlavia.app.data.repository.ResetPassWordRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Changing the password by an SMS code to the bound phone: send the code, check it, then reset.
 * Each step reports through its own LiveData.
 */
class ChangePassWordCodeViewModel(
    private val phoneCodeRepository: PhoneCodeRepository,
    private val repository: ResetPassWordRepository
) : BaseViewModel() {

    /**
     * One LiveData per step, so a send result never reaches the observer of the check or the
     * reset.
     */
    val mSendStatus = MutableLiveData<ListModel<Int>>()

    val mCheckStatus = MutableLiveData<ListModel<Int>>()

    val mResetStatus = MutableLiveData<ListModel<Int>>()

    fun sendSms(phone: String, type: String) = launchUI {
        withContext(Dispatchers.IO) {
            phoneCodeRepository.sendSms(phone, type, mSendStatus)
        }
    }

    fun checkPhoneCode(code: String, key: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.checkPhoneCode(code, key, mCheckStatus)
        }
    }

    /**
     * Nothing here checks that checkPhoneCode succeeded first; the order of the three steps is
     * left to the screen that observes these LiveData.
     */
    fun resetPassword(phone: String, sms: String, password: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.resetPassword(phone, sms, password, mResetStatus)
        }
    }
}
