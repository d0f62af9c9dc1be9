/*
 * Runs a password change in a coroutine and hands the status LiveData straight to the repository
 * as the result target.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.body.ChangePasswordBody
import com.ixlavia.app.data.repository.ChangePassWordRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangePassWordViewModel(val repository: ChangePassWordRepository) : BaseViewModel() {

    //操作状态
    val mChangeStatus: MutableLiveData<ListModel<Int>> = MutableLiveData<ListModel<Int>>()

    fun changePassword(body: ChangePasswordBody) = launchUI {
        // withContext(Dispatchers.IO) moves the repository call to the IO pool, and the launchUI
        // coroutine waits for it to finish.
        withContext(Dispatchers.IO) {
            repository.changePassword(body, mChangeStatus)
        }
    }

}
