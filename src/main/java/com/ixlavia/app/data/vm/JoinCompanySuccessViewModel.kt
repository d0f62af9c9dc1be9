/*
 * Requests user info: getUserInfo2 passes mInfo2Status to the repository on Dispatchers.IO, so the
 * Int-wrapped result is read by observing that LiveData.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.JoinCompanySuccessRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JoinCompanySuccessViewModel(
    private val repository: JoinCompanySuccessRepository
) : BaseViewModel() {

    val mInfo2Status: MutableLiveData<ListModel<Int>> = MutableLiveData()

    fun getUserInfo2() = launchUI {
        // Switching to IO keeps the repository call off the main thread.
        withContext(Dispatchers.IO) {
            repository.getUserInfo2(mInfo2Status)
        }
    }

}
