/*
 * Exposes three company-related results as LiveData. Each public method runs one repository call
 * on Dispatchers.IO inside launchUI and passes along its matching LiveData, which this class never
 * sets itself. The three calls share no state, so the code places no order on them.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ApplyRecordsBean
import com.ixlavia.app.data.bean.SwitchTenantDefaultBean
import com.ixlavia.app.data.bean.UserAuthCompanyBean
import com.ixlavia.app.data.repository.SwitchCompanyRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SwitchCompanyViewModel(private val repository: SwitchCompanyRepository) : BaseViewModel() {

    val mMyCompanyListStatus = MutableLiveData<ListModel<List<ApplyRecordsBean>>>()
    val mSwitchTenantDefaultStatus = MutableLiveData<ListModel<SwitchTenantDefaultBean>>()
    val mUserAuthCompanyListStatus = MutableLiveData<ListModel<List<UserAuthCompanyBean>>>()


    //获取我的企业列表信息
    fun getMyCompanyList() = launchUI {
        withContext(Dispatchers.IO) { repository.getMyCompanyList(mMyCompanyListStatus) }
    }

    //企业切换
    fun switchTenantDefault(tenantId: String?) = launchUI {
        // A null tenantId is allowed and forwarded unchanged to the repository.
        withContext(Dispatchers.IO) { repository.switchTenantDefault(tenantId,mSwitchTenantDefaultStatus) }
    }

    /**
     * Unlike the other two calls, this one requires a non-null userId.
     */
    fun getUserAuthCompanyList(userId: String) = launchUI {
        withContext(Dispatchers.IO) { repository.getUserAuthCompanyList(userId,mUserAuthCompanyListStatus) }
    }


}
