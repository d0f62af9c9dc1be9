/*
 * Runs three address-book searches (organizations, employees, study groups) by starting a
 * coroutine through launchUI and moving each repository call onto the IO dispatcher. Each search
 * hands its own MutableLiveData to the repository, and this view model never writes these fields
 * itself.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.EmployeeDataBean
import com.ixlavia.im.data.bean.StudyGroupBean
import com.ixlavia.im.data.bean.UserOrgBean
import com.ixlavia.im.data.repository.AddressSearchRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddressSearchViewModel(private val repository: AddressSearchRepository) : BaseViewModel() {
    val mOrgQueryStatus = MutableLiveData<ListModel<List<UserOrgBean>>>()
    /**
     * Unlike the other two fields, this wraps a single EmployeeDataBean rather than a list.
     */
    val mEmployeeQueryStatus = MutableLiveData<ListModel<EmployeeDataBean>>()
    val mStudyGroupStatus = MutableLiveData<ListModel<List<StudyGroupBean>>>()

    fun queryOrg(orgId: String?, name: String?) = launchUI {
        // Nullable filters go to the repository unchanged.
        withContext(Dispatchers.IO) {
            repository.queryOrg(orgId, name, mOrgQueryStatus)
        }
    }
    fun queryEmployee(orgId: String?, realName: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.queryEmployee(orgId, realName, mEmployeeQueryStatus)
        }
    }

    fun getStudyGroup(employeeId: String?, groupName: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getStudyGroup(employeeId, groupName, mStudyGroupStatus)
        }
    }

}
