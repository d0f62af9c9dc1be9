/*
 * Holds three LiveData fields, one each for a trial application, the scale list and the industry
 * list, plus three methods that each start a job through launchUI, switch to Dispatchers.IO and
 * pass the matching field to a repository call. Callers observe the fields, and the returned Job
 * lets them cancel a request.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.IndustryBean
import com.ixlavia.app.data.bean.ScaleBean
import com.ixlavia.app.data.bean.body.CustomerApplyBody
import com.ixlavia.app.data.repository.CompanyTrialRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class CompanyTrialViewModel(private val repository: CompanyTrialRepository) : BaseViewModel() {
    val mTrialStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()
    val mScaleStatus: MutableLiveData<ListModel<List<ScaleBean>>> = MutableLiveData()
    val mIndustryStatus: MutableLiveData<ListModel<List<IndustryBean>>> = MutableLiveData()

    fun customerApply(body: CustomerApplyBody): Job = launchUI{
        withContext(Dispatchers.IO){
            // Nothing is returned from the IO block; the LiveData is passed down, so any status
            // for this request comes through the repository.
            repository.customerApply(body, mTrialStatus)
        }
    }

    fun getScale(): Job = launchUI{
        withContext(Dispatchers.IO){
            repository.getScale(mScaleStatus)
        }
    }

    fun getIndustry(): Job = launchUI{
        withContext(Dispatchers.IO){
            repository.getIndustry(mIndustryStatus)
        }
    }
}
