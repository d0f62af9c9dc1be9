/*
 * Exposes three repository calls to the UI: each public method starts work through launchUI, runs
 * the repository call on Dispatchers.IO, and hands it the matching LiveData field along with its
 * arguments.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.TemporaryBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.repository.TemporaryRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TemporaryViewModel(private val repository : TemporaryRepository) : BaseViewModel() {
    /**
     * Passed to the repository on every schoolUserLogin call, so all logins share this one field.
     */
    val mSchoolUserLoginStatus = MutableLiveData<ListModel<VisitBean>>()
    val mTenantListStatus = MutableLiveData<ListModel<List<TemporaryBean>>>()
    /**
     * Kept apart from mTenantListStatus so the name-filtered query and the plain query report into
     * different fields.
     */
    val mTenantList2Status = MutableLiveData<ListModel<List<TemporaryBean>>>()
    fun schoolUserLogin(body: SchoolUserLoginBody) = launchUI {
        // The repository call runs on the IO dispatcher, keeping it off the coroutine's starting
        // dispatcher.
        withContext(Dispatchers.IO) {
            repository.schoolUserLogin(body, mSchoolUserLoginStatus)
        }
    }

    fun queryTenantList(userId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.queryTenantList(userId, mTenantListStatus)
        }
    }

    /**
     * Adds tenantName to the queryTenantList call. Either argument may be null and is forwarded
     * unchecked.
     */
    fun queryTenantList2(userId: String?,tenantName: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.queryTenantList2(userId,tenantName, mTenantList2Status)
        }
    }
}
