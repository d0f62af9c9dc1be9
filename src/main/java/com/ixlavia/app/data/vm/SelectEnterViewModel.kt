/*
 * Each of the three public methods starts a coroutine through launchUI and runs its repository
 * call on the IO dispatcher. Each passes one of three LiveData fields to the repository rather
 * than taking back a return value. Observers therefore see results only through what the
 * repository writes to that LiveData.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyBean
import com.ixlavia.app.data.bean.SwitchTenantBean
import com.ixlavia.app.data.repository.SelectEnterRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectEnterViewModel(private val repository: SelectEnterRepository) : BaseViewModel() {
    val mCompanyStatus = MutableLiveData<ListModel<List<CompanyBean>>>()
    val mSwitchStatus = MutableLiveData<ListModel<SwitchTenantBean>>()
    val mInfo2Status = MutableLiveData<ListModel<Int>>()

    //获取登录用户所属企业列表
    fun getUserCompanyList() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUserCompanyList(mCompanyStatus)
        }
    }

    //切换当前租户
    fun switchTenant(tenantId: String?) = launchUI {
        // tenantId may be null and is passed on unchecked, so the repository decides what a null
        // means.
        withContext(Dispatchers.IO) {
            repository.switchTenant(tenantId, mSwitchStatus)
        }
    }

    //获取用户相关信息
    fun getUserInfo2() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUserInfo2(mInfo2Status)
        }
    }
}
