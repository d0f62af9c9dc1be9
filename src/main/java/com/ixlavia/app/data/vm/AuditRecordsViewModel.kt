/*
 * Exposes a login result and apply records grouped in a HashMap from String keys to lists, both as
 * LiveData. Each method starts a coroutine with launchUI and hands the LiveData to the repository
 * to fill.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.StudentApplyAuthBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.repository.AuditRecordsRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuditRecordsViewModel(private val repository: AuditRecordsRepository) : BaseViewModel() {
    val mSchoolUserLoginStatus = MutableLiveData<ListModel<VisitBean>>()
    /**
     * Unlike AuditRecords2ViewModel, these records are keyed by String, so observers read groups
     * instead of one flat list.
     */
    val mApplyRecordsStatus = MutableLiveData<ListModel<HashMap<String,List<StudentApplyAuthBean>>>>()

    fun schoolUserLogin(body: SchoolUserLoginBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.schoolUserLogin(body,mSchoolUserLoginStatus)
        }
    }

    fun queryApplyRecords(userId: String?) = launchUI {
        // Runs on Dispatchers.IO, off the main thread. A null userId is passed on unchanged.
        withContext(Dispatchers.IO) {
           repository.queryApplyRecords(userId,mApplyRecordsStatus)
        }
    }
}
