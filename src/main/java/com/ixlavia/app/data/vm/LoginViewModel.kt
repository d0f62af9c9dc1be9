/*
 * Runs a login: launchUI starts the work, the repository call runs on Dispatchers.IO, and
 * mLoginStatus is passed in but never written here.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.LoginRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class LoginViewModel(private val repository: LoginRepository) : BaseViewModel() {

    val mLoginStatus = MutableLiveData<ListModel<Int?>?>()

    /**
     * The returned Job lets the caller cancel or await the request.
     */
    fun login(username: String, password: String): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.login(username, password, mLoginStatus)
            }
        }
    }

}
