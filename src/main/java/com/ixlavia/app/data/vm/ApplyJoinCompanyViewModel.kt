/*
 * Invite-code verification and the company application each run their repository call on an IO
 * thread, and each gets its own LiveData for its outcome.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.InviteCodeBean
import com.ixlavia.app.data.bean.body.ApplyCompanyBody
import com.ixlavia.app.data.repository.ApplyJoinCompanyRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class ApplyJoinCompanyViewModel(private val repository: ApplyJoinCompanyRepository) : BaseViewModel(){

    val mInviteCodeStatus: MutableLiveData<ListModel<InviteCodeBean>> = MutableLiveData()
    val mApplyStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()

    /**
     * code may be null and reaches the repository unchanged, since there is no null check here.
     */
    fun verifyInviteCode(code:String?):Job{
        return launchUI {
            withContext(Dispatchers.IO){
                repository.verifyInviteCode(code,mInviteCodeStatus)
            }
        }
    }

    /**
     * Each call launches a new request, so repeated calls can overlap and write to the same
     * mApplyStatus; the returned Job lets the caller cancel one.
     */
    fun applyCompany(body: ApplyCompanyBody):Job{
        return launchUI {
            withContext(Dispatchers.IO){
                repository.applyCompany(body,mApplyStatus)
            }
        }
    }

}
