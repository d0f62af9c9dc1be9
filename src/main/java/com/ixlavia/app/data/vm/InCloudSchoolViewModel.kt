/*
 * Runs the apply-record query on the IO dispatcher inside launchUI and passes the repository the
 * LiveData that observers read for the result.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.StudentApplyAuthBean
import com.ixlavia.app.data.repository.InCloudSchoolRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InCloudSchoolViewModel(private val repository: InCloudSchoolRepository) : BaseViewModel() {

    val mApplyRecordsStatus: MutableLiveData<ListModel<List<StudentApplyAuthBean>>> = MutableLiveData()

    /**
     * 查询已申请云校园记录
     */
    fun queryApplyRecords2(userId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            // Results travel only through mApplyRecordsStatus, which the repository is handed to
            // fill.
            repository.queryApplyRecords2(userId, mApplyRecordsStatus)
        }
    }
}
