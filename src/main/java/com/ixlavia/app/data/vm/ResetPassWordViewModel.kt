/*
 * Runs the two password-reset network steps on Dispatchers.IO and publishes each result through
 * its own LiveData: checkPhoneCode reports to mCheckStatus and resetPassword to mResetStatus, so
 * an observer of one never receives the other's result.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.ResetPassWordRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResetPassWordViewModel(private val repository: ResetPassWordRepository):BaseViewModel() {
    //单独手机号
    val mCheckStatus = MutableLiveData<ListModel<Int>>()
    val mResetStatus = MutableLiveData<ListModel<Int>>()

    /**
     * The repository call runs on Dispatchers.IO inside the launchUI coroutine, and the repository
     * is handed the LiveData to report into.
     */
    fun checkPhoneCode(code:String,key:String) = launchUI{
        withContext(Dispatchers.IO){
            repository.checkPhoneCode(code,key,mCheckStatus)
        }
    }

    fun resetPassword(phone:String,sms:String,password:String) = launchUI{
        withContext(Dispatchers.IO){
            repository.resetPassword(phone,sms,password,mResetStatus)
        }
    }
}
