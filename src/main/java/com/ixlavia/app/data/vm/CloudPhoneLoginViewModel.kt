/*
 * Runs each login, school or SMS request by starting a coroutine with launchUI and switching to
 * Dispatchers.IO for the repository call. Each method hands the repository the LiveData field that
 * belongs to its request. Callers therefore read results from those fields, not from return
 * values.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.repository.CloudPhoneLoginRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class CloudPhoneLoginViewModel(val repository: CloudPhoneLoginRepository) : BaseViewModel() {
    /** 微信登录返回类型 **/
    val mWechatLoginStatus = MutableLiveData<ListModel<Int>>()

    /** 学校用户登录类型 **/
    val mSchoolUserLoginStatus = MutableLiveData<ListModel<Int>>()

    /** 我的学校列表类型 **/
    val mMySchoolStatus = MutableLiveData<ListModel<List<SchoolBean>>>()

    /** 获取用户短信验证码类型 **/
    val mSendStatus = MutableLiveData<ListModel<Int>>()

    /** 验证码登录类型 **/
    val mLoginStatus = MutableLiveData<ListModel<Int>>()

    /** 获取用户信息2类型 **/
    val mInfo2Status = MutableLiveData<ListModel<Int>>()


    fun weChatLogin() = launchUI {
        // withContext suspends the launched coroutine until the repository call returns, so the
        // call runs on the IO pool whatever dispatcher launchUI uses.
        withContext(Dispatchers.IO) {
            repository.weChatLogin(mWechatLoginStatus)
        }
    }

    /** 学校用户登录 **/
    fun schoolUserLogin(body: SchoolUserLoginBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.schoolUserLogin(body, mSchoolUserLoginStatus)
        }
    }


    /**
     * Takes no input; the repository gets only mMySchoolStatus, whose value type holds a list of
     * SchoolBean.
     */
    fun getMySchool() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getMySchool(mMySchoolStatus)
        }
    }

    /** 获取短信验证码 **/
    fun sendSms(phone: String, type: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.sendSms(phone, type, mSendStatus)
        }
    }

    /** 短信登录 **/
    fun smsLogin(mobile: String,sms: String) = launchUI {
        // The mobile and sms values are passed to the repository in the same order they were
        // received.
        withContext(Dispatchers.IO) {
            repository.smsLogin(mobile,sms, mLoginStatus)
        }
    }

    /** 获取用户信息2 **/
    fun getUserInfo2() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUserInfo2(mInfo2Status)
        }
    }



}
