/*
 * Runs the repository's getMyApply on an IO thread and hands it mMyApplyStatus, the LiveData that
 * observers read.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyApplyBean
import com.ixlavia.app.data.repository.BindCompanyStatusRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class BindCompanyStatusViewModel(private val repository: BindCompanyStatusRepository) : BaseViewModel(){

    val mMyApplyStatus: MutableLiveData<ListModel<CompanyApplyBean>> = MutableLiveData()

    /**
     * Takes no arguments, so every call repeats the same request; the returned Job can cancel one
     * still pending.
     */
    fun getMyApply():Job{
        return launchUI {
            withContext(Dispatchers.IO){
                repository.getMyApply(mMyApplyStatus)
            }
        }
    }

}
