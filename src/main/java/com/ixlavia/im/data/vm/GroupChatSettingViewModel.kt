/*
 * Runs three group-chat operations (loading members, deleting the group, leaving it) on the IO
 * dispatcher inside launchUI. Each method passes its own MutableLiveData to the repository and
 * never sets it itself, so observers see only what the repository writes there.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.data.repository.GroupChatSettingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GroupChatSettingViewModel(private val repository: GroupChatSettingRepository) : BaseViewModel() {

    val mMemberStatus = MutableLiveData<ListModel<List<GroupMemberBean>>>()
    val mDeleteGroupStatus = MutableLiveData<ListModel<Int>>()
    val mOutStatus = MutableLiveData<ListModel<Int>>()

    /**
     * A null id is passed through unchecked, so handling it is up to the repository.
     */
    fun getGroupMember(id: Long?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getGroupMember(id, mMemberStatus)
        }
    }

    fun deleteGroup(groupId: Long?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.deleteGroup(groupId, mDeleteGroupStatus)
        }
    }

    fun outGroup(id: Long?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.outGroup(id, mOutStatus)
        }
    }

}
