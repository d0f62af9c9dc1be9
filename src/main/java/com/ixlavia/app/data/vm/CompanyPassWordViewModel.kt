/*
 * Offers two actions, each paired with its own status LiveData. Each action runs its repository
 * call on Dispatchers.IO and passes the matching LiveData as the result target.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.CompanyPassWordRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CompanyPassWordViewModel(val repository: CompanyPassWordRepository) : BaseViewModel() {

    //操作状态
    val mLoginStatus: MutableLiveData<ListModel<Int>> = MutableLiveData<ListModel<Int>>()
    //操作状态
    val mInfo2Status: MutableLiveData<ListModel<Int>> = MutableLiveData<ListModel<Int>>()

    /**
     * Passes mobile, code and password in that order, with mLoginStatus as the result target.
     */
    fun register(mobile: String, code: String, password: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.register(mobile, code, password, mLoginStatus)
        }
    }

    /**
     * Takes no arguments and passes mInfo2Status as the result target.
     */
    fun getUserInfo2() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUserInfo2(mInfo2Status)
        }
    }
}
