/*
 * ViewModel that sends comment removal, comment replies, comment paging and two tenant queries to
 * RecommendSchoolRepository. Each public method starts a coroutine through launchUI, switches to
 * Dispatchers.IO and hands the repository the matching MutableLiveData field, so observers get
 * each result from that field, not from the method.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.CommentsPageBean
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.CommentsPageBody
import com.ixlavia.app.data.bean.body.ReplyCommentsBody
import com.ixlavia.app.data.repository.RecommendSchoolRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class RecommendSchoolViewModel (val repository: RecommendSchoolRepository) :
    BaseViewModel() {

    /**
     * Each field is passed to exactly one repository call below, so each observer sees results of
     * only one operation.
     */
    val mRemoveStatus = MutableLiveData<ListModel<Int>>()
    val mReplyStatus = MutableLiveData<ListModel<Int>>()
    val mCommentsPageStatus = MutableLiveData<ListModel<CommentsPageBean>>()
    val mPlatformTenantsStatus = MutableLiveData<ListModel<List<SchoolBean>>>()
    val mPlatformTenants2Status = MutableLiveData<ListModel<List<SchoolBean>>>()

    fun removeCommentsById(id: String?) = launchUI {
        // The repository call runs on Dispatchers.IO rather than on the context that launchUI
        // starts in.
        withContext(Dispatchers.IO) {
            repository.removeCommentsById(id, mRemoveStatus)
        }
    }

    fun replyComments(body: ReplyCommentsBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.replyComments(body, mReplyStatus)
        }
    }

    fun getUserCommentsPage(body: CommentsPageBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUserCommentsPage(body, mCommentsPageStatus)
        }
    }

    /**
     * Null IDs are passed through unchanged, so the repository must handle them.
     */
    fun queryPlatformTenants(userId: String?, tenantId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.queryPlatformTenants(userId,tenantId, mPlatformTenantsStatus)
        }
    }

    /**
     * Adds tenantName and reports into its own field, so both tenant queries can be observed
     * independently.
     */
    fun queryPlatformTenants2(userId: String?, tenantId: String?,tenantName: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.queryPlatformTenants2(userId,tenantId,tenantName, mPlatformTenants2Status)
        }
    }

}
