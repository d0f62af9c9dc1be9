/*
 * Requests a group's member list off the main thread. getGroupMember goes through launchUI,
 * switches to the IO dispatcher, and gives the repository both the id and mMemberStatus, so
 * callers observe that LiveData.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.data.repository.GroupMemberRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GroupMemberViewModel(private val repository: GroupMemberRepository) : BaseViewModel() {
    val mMemberStatus: MutableLiveData<ListModel<List<GroupMemberBean>>> = MutableLiveData()

    fun getGroupMember(id:Long?) = launchUI {
        withContext(Dispatchers.IO) {
            // A null id is passed through unchecked.
            repository.getGroupMember(id, mMemberStatus)
        }
    }
}
