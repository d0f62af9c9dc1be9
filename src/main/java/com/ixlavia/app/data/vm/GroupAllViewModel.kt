/*
 * Pages through group data: getMeGroup forwards paging and filter arguments to the repository on
 * the IO dispatcher, and the repository reports into mGroupStatus for observers.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.GroupDataBean
import com.ixlavia.app.data.repository.GroupAllRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GroupAllViewModel(private val repository: GroupAllRepository) : BaseViewModel() {

    val mGroupStatus: MutableLiveData<ListModel<GroupDataBean>> = MutableLiveData()

    /**
     * current and size pass through unchecked, and the nullable IDs go on as they are.
     */
    fun getMeGroup(current: Int, size: Int, createdOrgId: String?, tenantId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getMeGroup(current, size, createdOrgId, tenantId, mGroupStatus)
        }
    }
}
