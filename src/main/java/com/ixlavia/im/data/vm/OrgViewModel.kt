/*
 * Loads the user's organizations and study groups, each through its own repository call on
 * Dispatchers.IO. Results come back through the LiveData passed in. The two requests share no
 * state and can run in any order.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.StudyGroupBean
import com.ixlavia.im.data.bean.UserOrgDataBean
import com.ixlavia.im.data.repository.OrgRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class OrgViewModel(private val repository: OrgRepository) : BaseViewModel() {

    /**
     * getUserOrg takes no arguments, so this holder only ever reflects the current user's
     * organizations.
     */
    val mOrgStatus = MutableLiveData<ListModel<UserOrgDataBean>>()

    fun getUserOrg(): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.getUserOrg(mOrgStatus)
            }
        }
    }

    val mStudyGroupStatus = MutableLiveData<ListModel<List<StudyGroupBean>>>()

    /**
     * Both filters are nullable and passed on unchanged, so the repository decides what null
     * means.
     */
    fun getStudyGroup(employeeId: String?,groupName:String?): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.getStudyGroup(employeeId,groupName,mStudyGroupStatus)
            }
        }
    }
}
