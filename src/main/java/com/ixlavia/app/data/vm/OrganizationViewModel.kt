/*
 * Bridges the UI to OrganizationRepository for two separate requests, fetching user info and
 * switching tenant. Each method starts through launchUI, moves to the IO dispatcher, and hands the
 * repository its own LiveData, which observers watch for results.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SwitchTenantBean
import com.ixlavia.app.data.repository.OrganizationRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrganizationViewModel(private val repository: OrganizationRepository) : BaseViewModel() {
    val mInfoStatus = MutableLiveData<ListModel<Int>>()

    val mSwitchStatus = MutableLiveData<ListModel<SwitchTenantBean>>()

    fun getUserInfo(userId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUserInfo(userId, mInfoStatus)
        }
    }

    /**
     * A null tenantId is forwarded unchanged, so null handling is left to the repository.
     */
    fun switchTenant(tenantId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.switchTenant(tenantId, mSwitchStatus)
        }
    }

}
