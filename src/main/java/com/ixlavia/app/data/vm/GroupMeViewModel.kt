/*
 * getMeGroup starts a coroutine, moves to Dispatchers.IO and hands mGroupStatus to
 * GroupMeRepository, which posts the loading and result states.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.GroupDataBean
import com.ixlavia.app.data.repository.GroupMeRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Results for the user's groups are delivered only through mGroupStatus.
 */
class GroupMeViewModel(private val repository: GroupMeRepository) : BaseViewModel() {

    val mGroupStatus: MutableLiveData<ListModel<GroupDataBean>> = MutableLiveData()

    /**
     * current and size select the page; createdOrgId and tenantId may be null and are forwarded as
     * given.
     */
    fun getMeGroup(current: Int, size: Int, createdOrgId: String?, tenantId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            // Every page lands in the same LiveData, so each new page replaces the previous value;
            // keeping earlier pages, such as page 1 once page 2 arrives, is up to the observer.
            repository.getMeGroup(current, size, createdOrgId, tenantId, mGroupStatus)
        }
    }
}
