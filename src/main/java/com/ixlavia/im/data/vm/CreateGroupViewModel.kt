/*
 * Exposes three group operations (org tree lookup, adding members, creating a group), each
 * switching to the IO dispatcher and handing its inputs plus its own LiveData field to the
 * repository. The view model never writes those fields itself, so anything observers see there
 * comes from what the repository does with the field it was given.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.CreateGroupDateBean
import com.ixlavia.im.data.bean.OrgTreeBean
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.repository.CreateGroupRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateGroupViewModel(
        private val repository: CreateGroupRepository
) : BaseViewModel() {

    val mOrgTreeStatus = MutableLiveData<ListModel<OrgTreeBean>>()
    val mAddStatus = MutableLiveData<ListModel<Int>>()
    val mCreateStatus = MutableLiveData<ListModel<CreateGroupDateBean>>()


    fun getOrgTree(body: OrgTreeBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getOrgTree(body, mOrgTreeStatus)
        }
    }

    fun addGroupMember(accounts: String?,groupId: String?, content: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.addGroupMember(accounts, groupId,content, mAddStatus)
        }
    }

    /**
     * The nullable org id and name are passed through unchecked, so any validation rests with the
     * repository.
     */
    fun crateGroup(createdOrgId: String?,name: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.crateGroup(createdOrgId, name, mCreateStatus)
        }
    }


}
