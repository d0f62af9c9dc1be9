/*
 * Serves school lookups for the UI. Each public method starts a coroutine through launchUI, runs
 * one repository call on Dispatchers.IO, and passes that call the matching LiveData field. Screens
 * observe those four fields rather than reading return values. The methods share no other state
 * and can be called in any order, each returning its own Job.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.NewSchoolDetailBean
import com.ixlavia.app.data.bean.SchoolDetailBean
import com.ixlavia.app.data.bean.SchoolDistrictBean
import com.ixlavia.app.data.bean.SchoolLocationBean
import com.ixlavia.app.data.bean.body.SchoolLocationBody
import com.ixlavia.app.data.repository.SchoolMapRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * The repository is the only data source used here.
 */
class SchoolMapViewModel(private val repository: SchoolMapRepository) : BaseViewModel() {


    //根据租户ID获取客户详情
    val mSchoolInfoStatus: MutableLiveData<ListModel<SchoolDetailBean>> = MutableLiveData()

    // 获取新的客户详情
    val mSchoolDetailStatus: MutableLiveData<ListModel<NewSchoolDetailBean>> = MutableLiveData()

    // 学校地理位置
    val mLocationStatus: MutableLiveData<ListModel<List<SchoolLocationBean>>> = MutableLiveData()

    //校区
    val mDistrictStatus: MutableLiveData<ListModel<List<SchoolDistrictBean>>> = MutableLiveData()



    //根据租户ID获取客户详情
    fun getInfoByTenantId(tenantId: String?): Job = launchUI {
        // withContext suspends the launched coroutine until the repository call returns, so the
        // returned Job completes only after that call.
        withContext(Dispatchers.IO) {
            // A null tenantId is passed through unchecked.
            repository.getInfoByTenantId(tenantId, mSchoolInfoStatus)
        }
    }

    // 获取新的客户详情
    fun querySchoolDetail(tenantId: String?): Job = launchUI {
        withContext(Dispatchers.IO) {
            repository.querySchoolDetail(tenantId, mSchoolDetailStatus)
        }
    }

    // 学校地理位置
    fun querySchoolLocation(body: SchoolLocationBody): Job = launchUI {
        withContext(Dispatchers.IO) {
            repository.querySchoolLocation(body, mLocationStatus)
        }
    }

    // 校区
    fun queryEnrollDistrict(tenantId: String?): Job = launchUI {
        withContext(Dispatchers.IO) {
            // Repeated calls each start a separate Job feeding the same mDistrictStatus.
            repository.queryEnrollDistrict(tenantId, mDistrictStatus)
        }
    }
}
