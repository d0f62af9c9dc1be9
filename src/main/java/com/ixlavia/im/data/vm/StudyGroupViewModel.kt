/*
 * Connects the UI to StudyGroupRepository for organization lookups and employee search. Each
 * method starts a coroutine through launchUI, switches to the IO dispatcher and hands the
 * repository the matching LiveData, which the repository fills with the result for observers.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.EmployeeDataBean
import com.ixlavia.im.data.bean.UserOrgBean
import com.ixlavia.im.data.repository.StudyGroupRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StudyGroupViewModel constructor(private val repository: StudyGroupRepository) : BaseViewModel() {

    val mOrgLinkStatus = MutableLiveData<ListModel<List<UserOrgBean>>>()
    val mOrgQueryStatus = MutableLiveData<ListModel<List<UserOrgBean>>>()

    /**
     * Unlike the two organization holders, this one wraps a single EmployeeDataBean, not a list.
     */
    val mEmployeeQueryStatus = MutableLiveData<ListModel<EmployeeDataBean>>()


    /**
     * 获取组织节点信息
     */
    fun getOrgLink(orgId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getOrgLink(orgId, mOrgLinkStatus)
        }
    }

    /**
     * 查询组织
     */
    fun queryOrg(orgId: String?, name: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.queryOrg(orgId, name, mOrgQueryStatus)
        }
    }

    fun queryEmployee(orgId: String?, realName: String?) = launchUI {
        // Both arguments may be null and are passed to the repository unchanged.
        withContext(Dispatchers.IO) {
            repository.queryEmployee(orgId, realName, mEmployeeQueryStatus)
        }
    }

}
