/*
 * Sends a set-password request through the repository on the IO dispatcher, passing along the
 * LiveData that holds the request's status.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.body.SetPasswordBody
import com.ixlavia.app.data.repository.SetPassWordRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetPassWordViewModel(private val repository: SetPassWordRepository) : BaseViewModel() {

    /**
     * This class never assigns a value itself; only the repository is handed this LiveData to
     * update.
     */
    val mSetPassWordStatus = MutableLiveData<ListModel<Int>>()

    fun setPassword(setPasswordBody: SetPasswordBody) = launchUI {
        // The repository call runs on Dispatchers.IO rather than in launchUI's own context.
        withContext(Dispatchers.IO) {
            repository.setPassword(setPasswordBody, mSetPassWordStatus)
        }
    }
}
