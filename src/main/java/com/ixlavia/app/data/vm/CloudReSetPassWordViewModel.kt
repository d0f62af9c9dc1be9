/*
 * Resets an account's password from a phone number, SMS code and new password. The repository call
 * runs on the IO dispatcher inside launchUI, and the outcome is observed through mResetStatus
 * rather than returned.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.repository.CloudReSetPassWordRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CloudReSetPassWordViewModel(private val repository: CloudReSetPassWordRepository) : BaseViewModel() {

    val mResetStatus = MutableLiveData<ListModel<Int>>()

    fun resetPassword(phone: String, sms: String, password: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.resetPassword(phone, sms, password, mResetStatus)
        }
    }
}
