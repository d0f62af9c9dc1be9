/*
 * Exposes four LiveData holders, each filled by a matching method that starts a coroutine through
 * launchUI, switches to the IO dispatcher, and hands that holder to the matching repository call;
 * the methods share no other state and need no call order.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.TenantBaseBean
import com.ixlavia.app.data.repository.WelcomeRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WelcomeViewModel(private val repository: WelcomeRepository) : BaseViewModel() {
    /**
     * Observers of this holder receive whatever the repository sets during refreshToken; it stays
     * empty until that happens.
     */
    val mRefreshTokenStatus= MutableLiveData<ListModel<Int>>()
    val mTenantBaseStatus = MutableLiveData<ListModel<TenantBaseBean>>()
    val mProvinceCodeStatus = MutableLiveData<ListModel<String>>()
    val mMySchoolStatus = MutableLiveData<ListModel<List<SchoolBean>>>()
    fun refreshToken() = launchUI {
        // withContext suspends the launched coroutine until the repository call returns, so the
        // call runs on an IO thread.
        withContext(Dispatchers.IO) {
            repository.refreshToken(mRefreshTokenStatus)
        }
    }

    fun getTenantBase(tenantId:String ) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getTenantBase(tenantId,mTenantBaseStatus)
        }
    }
    fun operateProvinceCode()=launchUI {
        withContext(Dispatchers.IO) {
            repository.operateProvinceCode(mProvinceCodeStatus)
        }
    }
    fun getMySchool() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getMySchool(mMySchoolStatus)
        }
    }
}
