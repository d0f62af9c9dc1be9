/*
 * Starts repository work for offline messages, message batches, APN toggling and tenant switching,
 * each inside launchUI and switched to the IO dispatcher. The two LiveData fields are never set
 * here; they are handed to the matching repository calls.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SwitchTenantBean
import com.ixlavia.app.data.repository.MainRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.db.ChatMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class MainViewModel(private val repository: MainRepository) : BaseViewModel() {

    val mOfflineStatus = MutableLiveData<ListModel<List<ChatMessage>>>()
    val mSwitchStatus = MutableLiveData<ListModel<SwitchTenantBean>>()

    fun getOfflineMessage() = launchUI {
        // withContext suspends the launched coroutine until the repository call finishes on the IO
        // dispatcher.
        withContext(Dispatchers.IO) { repository.getOfflineMessage(mOfflineStatus) }
    }

    /**
     * This and the next three calls pass no LiveData, so they report nothing back through this
     * view model.
     */
    fun allBatchMessage() = launchUI {
        withContext(Dispatchers.IO) {
            repository.allBatchMessage()
        }
    }

    fun batchMessage(id: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.batchMessage(id)
        }
    }

    fun openApn() = launchUI {
        withContext(Dispatchers.IO) {
            repository.openApn()
        }
    }

    fun closeApn() = launchUI {
        withContext(Dispatchers.IO) {
            repository.closeApn()
        }
    }

    fun switchTenant(tenantId: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.switchTenant(tenantId, mSwitchStatus)
        }
    }

}
