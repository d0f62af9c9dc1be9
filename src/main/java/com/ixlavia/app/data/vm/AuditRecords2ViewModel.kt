/*
 * Exposes a login result and a flat list of apply records as LiveData. Each method starts a
 * coroutine with launchUI and passes the matching LiveData to the repository, which fills it; this
 * class never sets the values itself.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.StudentApplyAuthBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.repository.AuditRecords2Repository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuditRecords2ViewModel(private val repository: AuditRecords2Repository) : BaseViewModel() {
    val mSchoolUserLoginStatus = MutableLiveData<ListModel<VisitBean>>()
    val mApplyRecordsStatus = MutableLiveData<ListModel<List<StudentApplyAuthBean>>>()

    fun schoolUserLogin(body: SchoolUserLoginBody) = launchUI {
        // The repository call runs on the IO dispatcher, which keeps blocking work off the main
        // thread.
        withContext(Dispatchers.IO) {
            repository.schoolUserLogin(body,mSchoolUserLoginStatus)
        }
    }

    /**
     * A null userId is passed to the repository unchanged.
     */
    fun queryApplyRecords2(userId: String?) = launchUI {
        withContext(Dispatchers.IO) {
           repository.queryApplyRecords2(userId,mApplyRecordsStatus)
        }
    }
}
