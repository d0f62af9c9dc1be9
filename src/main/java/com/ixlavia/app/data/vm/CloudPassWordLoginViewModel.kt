/*
 * Runs login and account requests through the repository and reports each result through its own
 * LiveData field. Every method starts a coroutine with launchUI, moves the repository call onto
 * Dispatchers.IO, and passes in the matching MutableLiveData; this class never sets those fields
 * itself, so observers see only what the repository posts.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.repository.CloudPassWordLoginRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class CloudPassWordLoginViewModel(private val repository: CloudPassWordLoginRepository) : BaseViewModel(){

    val mWechatLoginStatus = MutableLiveData<ListModel<Int>>()
    val mSchoolUserLoginStatus = MutableLiveData<ListModel<Int>>()
    val mMySchoolStatus = MutableLiveData<ListModel<List<SchoolBean>>>()
    val mInfo2Status = MutableLiveData<ListModel<Int>>()
    val mCheckStatus = MutableLiveData<ListModel<Int>>()
    val mLoginStatus = MutableLiveData<ListModel<Int>>()

    /**
     * The returned Job lets a caller cancel or await the request, and because withContext suspends
     * until the repository call returns, the Job completes only after that call does.
     */
    fun weChatLogin(): Job {
        return launchUI {
           withContext(Dispatchers.IO){
               repository.weChatLogin(mWechatLoginStatus)
           }
        }
    }

    fun schoolUserLogin(body: SchoolUserLoginBody): Job {
        return launchUI {
            withContext(Dispatchers.IO){
                repository.schoolUserLogin(body,mSchoolUserLoginStatus)
            }
        }
    }

    fun getMySchool(): Job {
        return launchUI {
            withContext(Dispatchers.IO){
                repository.getMySchool(mMySchoolStatus)
            }
        }
    }

    fun getUserInfo2(): Job {
        return launchUI {
            withContext(Dispatchers.IO){
                repository.getUserInfo2(mInfo2Status)
            }
        }
    }

    /**
     * A null mobile is passed through unchanged, so the repository decides how to handle it.
     */
    fun checkMobile(mobile:String?): Job {
        return launchUI {
            withContext(Dispatchers.IO){
                repository.checkMobile(mobile,mCheckStatus)
            }
        }
    }

    /**
     * All four arguments go to the repository in this order, and the outcome lands in
     * mLoginStatus.
     */
    fun passwordLogin(mobile:String,password: String,code: String,key:String): Job {
        return launchUI {
            withContext(Dispatchers.IO){
                repository.passwordLogin(mobile,password,code,key,mLoginStatus)
            }
        }
    }

}
