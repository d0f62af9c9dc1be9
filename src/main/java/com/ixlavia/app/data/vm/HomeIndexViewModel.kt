/*
 * Runs the login-log request off the main thread and exposes a LiveData that the repository is
 * given for delivering the result to observers.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.HomeIndexRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeIndexViewModel(private val repository: HomeIndexRepository) : BaseViewModel() {

    val mLoginLogStatus = MutableLiveData<ListModel<List<Int>>>()

    fun loginLog() = launchUI {
        // Work inside this block runs on an IO thread, so any LiveData update made here must use
        // postValue rather than setValue.
        withContext(Dispatchers.IO) {
            repository.loginLog(mLoginLogStatus)
        }
    }
}
