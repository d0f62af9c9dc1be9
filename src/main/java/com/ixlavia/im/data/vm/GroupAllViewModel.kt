/*
 * Forwards a paged group request on the IO dispatcher, giving the repository the paging values,
 * both ids and mGroupStatus.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.GroupDataBean
import com.ixlavia.im.data.repository.GroupAllRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GroupAllViewModel(
        private val repository: GroupAllRepository
) : BaseViewModel() {

    val mGroupStatus = MutableLiveData<ListModel<GroupDataBean>>()


    /**
     * No range check is made on current or size, so zero or negative values reach the repository
     * as given.
     */
    fun getMeGroup(current: Int, size: Int, createdOrgId: String?, tenantId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getMeGroup(current, size, createdOrgId, tenantId, mGroupStatus)
        }
    }


}
