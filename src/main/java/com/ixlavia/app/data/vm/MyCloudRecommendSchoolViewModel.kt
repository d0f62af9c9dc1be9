/*
 * Holds one LiveData per request, and each public method runs the matching repository call on the
 * IO dispatcher inside launchUI, handing over that field for the repository to fill. Screens
 * observe these fields rather than method returns, and nothing in these methods makes one call
 * wait for another.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.bean.body.SellSchoolBody
import com.ixlavia.app.data.repository.MyCloudRecommendSchoolRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyCloudRecommendSchoolViewModel(private val repository: MyCloudRecommendSchoolRepository) : BaseViewModel() {

    // 系统分类学校
    val mSellSchoolStatus: MutableLiveData<ListModel<List<SchoolBean>>> = MutableLiveData()

    // 平台租户
    val mPlatformTenantsStatus: MutableLiveData<ListModel<List<SchoolBean>>> = MutableLiveData()
    /**
     * Carries a single VisitBean rather than a list, unlike the other two fields.
     */
    val mSchoolUserLoginStatus: MutableLiveData<ListModel<VisitBean>> = MutableLiveData()


    //获取销售代理的系统分类学校列表
    fun sellSchool(body: SellSchoolBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.sellSchool(body, mSellSchoolStatus)
        }
    }

    //获取平台租户列表
    fun queryPlatformTenants(userId : String?, tenantId: String? ) = launchUI {
        withContext(Dispatchers.IO) {
            // Either id may be null; both go to the repository unchanged.
            repository.queryPlatformTenants(userId,tenantId, mPlatformTenantsStatus)
        }
    }

    //学校用户登录
    fun schoolUserLogin(body : SchoolUserLoginBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.schoolUserLogin(body, mSchoolUserLoginStatus)
        }
    }
}
