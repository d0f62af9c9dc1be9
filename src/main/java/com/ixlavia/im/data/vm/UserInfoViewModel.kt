/*
 * Loads one employee's organizations: getEmployeeOrg runs the repository call on the IO dispatcher
 * inside launchUI, and the repository delivers the result through mOrgStatus, which the UI
 * observes.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.UserOrgBean
import com.ixlavia.im.data.repository.UserInfoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserInfoViewModel constructor(private val repository: UserInfoRepository) : BaseViewModel(){
    val mOrgStatus = MutableLiveData<ListModel<List<UserOrgBean>>>()

    fun getEmployeeOrg(employeeId: String?) = launchUI {
        withContext(Dispatchers.IO){
            repository.getEmployeeOrg(employeeId,mOrgStatus)
        }
    }
}
