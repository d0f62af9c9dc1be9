/*
 * Exposes three LiveData holders that the repository fills when it loads a group's members, loads
 * an organization tree or adds members. Each request method starts a coroutine through launchUI,
 * moves the repository call onto the IO dispatcher and returns the Job so the caller can cancel
 * it. Callers observe the matching getter's LiveData for results.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.data.bean.OrgTreeBean
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.repository.AddGroupMemberRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class AddGroupMemberViewModel(private val repository: AddGroupMemberRepository) : BaseViewModel() {
    private val mMemberStatus = MutableLiveData<ListModel<List<GroupMemberBean>>>()
    private val mOrgTreeStatus = MutableLiveData<ListModel<OrgTreeBean>>()
    private val mAddStatus = MutableLiveData<ListModel<Int>>()

    /**
     * Returns the same mutable instance the repository writes to, so observers and the repository
     * share one object.
     */
    fun getMMemberStatus(): MutableLiveData<ListModel<List<GroupMemberBean>>> {
        return mMemberStatus
    }

    fun getMOrgTreeStatus(): MutableLiveData<ListModel<OrgTreeBean>> {
        return mOrgTreeStatus
    }

    fun getMAddStatus(): MutableLiveData<ListModel<Int>> {
        return mAddStatus
    }

    fun getGroupMember(id: Long?): Job {
        return launchUI {
            // Keeps the repository call off the launching dispatcher.
            withContext(Dispatchers.IO) {
                repository.getGroupMember(id, getMMemberStatus())
            }
        }
    }

    fun getOrgTree(body: OrgTreeBody): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.getOrgTree(body, getMOrgTreeStatus())
            }
        }
    }

    fun addGroupMember(accounts: String?, groupId: String?, content: String?, host: String?
    ): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                // The nullable arguments are passed through unchanged.
                repository.addGroupMember(accounts,
                    groupId, content, host, getMAddStatus())
            }
        }
    }
}
