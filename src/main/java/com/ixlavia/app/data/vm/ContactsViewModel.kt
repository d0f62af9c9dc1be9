/*
 * Loads organisation employee data: getOrgEmployee starts a job via launchUI, switches to
 * Dispatchers.IO and passes mEmployeeStatus, which callers observe, to the repository.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.OrgEmployeeDataBean
import com.ixlavia.app.data.repository.ContactsRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class ContactsViewModel(private val repository: ContactsRepository) : BaseViewModel() {

    val mEmployeeStatus = MutableLiveData<ListModel<OrgEmployeeDataBean>>()

    /**
     * 获取组织机构员工信息
     */
    fun getOrgEmployee(orgIdList: List<String>?): Job = launchUI {
        withContext(Dispatchers.IO) {
            // A null orgIdList is passed through unchanged.
            repository.getOrgEmployee(orgIdList, mEmployeeStatus)
        }
    }

}
