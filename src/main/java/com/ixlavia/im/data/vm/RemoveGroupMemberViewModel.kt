/*
 * Deletes a group member and loads a group's member list, each by running a repository call on the
 * IO dispatcher inside a launchUI coroutine. Each operation has its own LiveData, reachable only
 * through a getter, which is handed to the repository to carry the outcome; the two calls share no
 * state and need no order.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.data.repository.RemoveGroupMemberRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class RemoveGroupMemberViewModel(private val repository: RemoveGroupMemberRepository) : BaseViewModel() {
    private val mDeleteStatus = MutableLiveData<ListModel<Int>>()
    fun getMDeleteStatus(): MutableLiveData<ListModel<Int>> {
        return mDeleteStatus
    }
    /**
     * The returned Job lets the caller cancel the deletion while it runs.
     */
    fun deleteGroupMember(id : Long?, account : String?): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.deleteGroupMember(id, account, mDeleteStatus)
            }
        }
    }

    private val mMemberStatus = MutableLiveData<ListModel<List<GroupMemberBean>>>()
    fun getMMemberStatus(): MutableLiveData<ListModel<List<GroupMemberBean>>> {
        return mMemberStatus
    }
    fun getGroupMember(id : Long?): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.getGroupMember(id, mMemberStatus)
            }
        }
    }
}
