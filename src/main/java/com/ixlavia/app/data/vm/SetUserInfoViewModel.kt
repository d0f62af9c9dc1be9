/*
 * Submits an edit-user-info request through the repository on the IO dispatcher, handing it the
 * LiveData where the result status ends up.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.body.EditUserInfoBody
import com.ixlavia.app.data.repository.SetUserInfoRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetUserInfoViewModel(private val repository: SetUserInfoRepository) : BaseViewModel() {

    /**
     * Nothing here writes to this LiveData; it is handed to the repository with every edit.
     */
    val mEditUserInfoStatus = MutableLiveData<ListModel<Int>>()

    fun editUserInfo(body: EditUserInfoBody) = launchUI {
        // Dispatchers.IO keeps the repository call out of launchUI's own context.
        withContext(Dispatchers.IO) {
            repository.editUserInfo(body, mEditUserInfoStatus)
        }
    }
}
