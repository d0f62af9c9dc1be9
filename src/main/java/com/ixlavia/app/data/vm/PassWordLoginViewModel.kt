/*
 * Runs the login screen's network requests as coroutine jobs. Each public method starts a job
 * through launchUI, moves to Dispatchers.IO, and passes the repository the LiveData for that
 * request. Callers observe these fields rather than the returned Job. Each field is shared by
 * every call of its method, so what a later call reports replaces an earlier result.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyApplyBean
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.repository.PassWordLoginRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class PassWordLoginViewModel(private val repository: PassWordLoginRepository) :
    BaseViewModel() {
    /**
     * One LiveData per request type; new observers receive only the latest value set on it.
     */
    val mMySchoolStatus = MutableLiveData<ListModel<List<SchoolBean>>>()
    val mMyApplyStatus = MutableLiveData<ListModel<CompanyApplyBean>>()
    val mCheckStatus = MutableLiveData<ListModel<Int>>()
    val mLoginStatus = MutableLiveData<ListModel<Int>>()
    val mWechatLoginStatus = MutableLiveData<ListModel<Int>>()
    val mInfo2Status = MutableLiveData<ListModel<Int>>()
    /**
     * 获取学校列表信息
     */
    fun getMySchool(): Job {
        return launchUI {
            // Moves the repository's blocking work off the main thread, and the returned Job lets
            // the caller cancel the request.
            withContext(Dispatchers.IO) {
                repository.getMySchool(mMySchoolStatus)
            }
        }
    }

    /**
     * 获取企业申请信息
     */
    fun getMyApply(): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.getMyApply(mMyApplyStatus)
            }
        }
    }


    /**
     * 核对手机号码
     */
    fun checkMobile(mobile: String?): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                // A null mobile is passed to the repository unchanged.
                repository.checkMobile(mobile, mCheckStatus)
            }
        }
    }

    /**
     * 登录
     */
    fun passwordLogin(mobile: String, password: String): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.passwordLogin(mobile, password, mLoginStatus)
            }
        }
    }

    /**
     * 微信登录
     */
    fun weChatLogin(): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.weChatLogin(mWechatLoginStatus)
            }
        }
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo2(): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.getUserInfo2(mInfo2Status)
            }
        }
    }
}
