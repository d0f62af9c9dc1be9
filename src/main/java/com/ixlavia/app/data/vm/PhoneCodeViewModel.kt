/*
 * Forwards phone-code, SMS login, user-info, school and company-apply requests to
 * PhoneCodeRepository. Each method starts a coroutine through launchUI, switches to the IO
 * dispatcher and passes the repository the LiveData field paired with that request. The returned
 * Job lets a caller cancel or wait on one request.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyApplyBean
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.repository.PhoneCodeRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class PhoneCodeViewModel(private val repository: PhoneCodeRepository) : BaseViewModel(){
    /**
     * Each field is passed to exactly one repository call, so an observer of one field never
     * receives another request's status.
     */
    val mMySchoolStatus= MutableLiveData<ListModel<List<SchoolBean>>>()
    val mMyApplyStatus= MutableLiveData<ListModel<CompanyApplyBean>>()
    val mCheckStatus= MutableLiveData<ListModel<Int>>()
    val mSendStatus= MutableLiveData<ListModel<Int>>()
    val mLoginStatus= MutableLiveData<ListModel<Int>>()
    val mInfo2Status= MutableLiveData<ListModel<Int>>()
    fun getMySchool(): Job = launchUI {
        // withContext suspends the launched coroutine until the repository call returns, so the
        // Job completes only after it.
        withContext(Dispatchers.IO){
            repository.getMySchool(mMySchoolStatus)
        }
    }
    fun getMyApply(): Job = launchUI {
        withContext(Dispatchers.IO){
            repository.getMyApply(mMyApplyStatus)
        }
    }
    /**
     * code and key are passed on unchanged; empty strings are not checked here.
     */
    fun checkPhoneCode(code:String,key:String): Job = launchUI {
        withContext(Dispatchers.IO){
            repository.checkPhoneCode(code,key,mCheckStatus)
        }
    }
    fun sendSms(phone:String,type:String): Job = launchUI {
        withContext(Dispatchers.IO){
            repository.sendSms(phone,type,mSendStatus)
        }
    }
    fun smsLogin(mobile:String,sms:String): Job = launchUI {
        withContext(Dispatchers.IO){
            repository.smsLogin(mobile,sms,mLoginStatus)
        }
    }
    fun getUserInfo2(): Job = launchUI {
        withContext(Dispatchers.IO){
            repository.getUserInfo2(mInfo2Status)
        }
    }

}
