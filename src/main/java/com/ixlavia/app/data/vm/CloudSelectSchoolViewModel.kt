/*
 * Gives the school-selection screens four requests, each tied to its own LiveData field. Every
 * method starts a coroutine through launchUI, moves the repository call onto Dispatchers.IO, and
 * hands the repository its arguments along with the matching field. Results are therefore expected
 * in that field, not in the returned Job.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.TemporaryBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.repository.CloudSelectSchoolRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class CloudSelectSchoolViewModel(private val repository: CloudSelectSchoolRepository): BaseViewModel(){

    val mSchoolUserLoginStatus = MutableLiveData<ListModel<VisitBean>>()
    /**
     * Holds the list of chosen schools. It has the same List<SchoolBean> type as
     * mPlatformTenantsStatus, so observers must not mix up the two fields.
     */
    val mMySchoolStatus = MutableLiveData<ListModel<List<SchoolBean>>>()
    val mTenantListStatus = MutableLiveData<ListModel<List<TemporaryBean>>>()
    val mPlatformTenantsStatus = MutableLiveData<ListModel<List<SchoolBean>>>()

    /**
     * 选择学校后登陆
     * @param body SchoolUserLoginBody
     * @return Job
     */
    fun schoolUserLogin(body: SchoolUserLoginBody): Job = launchUI {
        // withContext suspends until the repository call finishes, so the returned Job completes
        // only after that call, which runs on an IO thread.
        withContext(Dispatchers.IO){
            repository.schoolUserLogin(body,mSchoolUserLoginStatus)
        }
    }

    /**
     * 获取已选学校列表
     * @return Job
     */
    fun getMySchool(): Job = launchUI {
        withContext(Dispatchers.IO){
            repository.getMySchool(mMySchoolStatus)
        }
    }

    /**
     * 获取临时身份
     * @param userId String
     * @return Job
     */
    fun queryTenantList(userId: String?): Job = launchUI {
        withContext(Dispatchers.IO){
            repository.queryTenantList(userId,mTenantListStatus)
        }
    }

    /**
     * 获取平台学校列表
     * @param userId String
     * @param tenantId String
     * @return Job
     */
    fun queryPlatformTenants(userId:String?,tenantId:String?): Job = launchUI {
        // Both ids may be null and go to the repository unchecked, in userId, tenantId order.
        withContext(Dispatchers.IO){
            repository.queryPlatformTenants(userId,tenantId,mPlatformTenantsStatus)
        }
    }
}
