package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.AppUpdateBean
import com.ixlavia.app.data.bean.LoginPuidBean
import com.ixlavia.app.data.bean.TenantBaseBean
import com.ixlavia.app.data.bean.body.LoginBody
import com.ixlavia.app.data.bean.body.LoginPuidBody
import com.ixlavia.app.data.bean.body.RegisterBody
import com.ixlavia.base.ResultData
import com.ixlavia.base.User
import com.ixlavia.base.UserInfo2
import com.ixlavia.base.safeApiCall

class RemoteDataSource {
    /*
    * 获取租户信息
    * */
    suspend fun getTenantBase(
        tenantId: String
    ): ResultData<TenantBaseBean> {
        // Each public method wraps its request in safeApiCall, so failures thrown by the network
        // call are handled there rather than escaping to the caller.
        return safeApiCall { requestTenantBase(tenantId) }
    }

    private suspend fun requestTenantBase(
        tenantId: String
    ): ResultData<TenantBaseBean> {
        // A new RetrofitClient is built on every request; no client instance is kept by this
        // class.
        val response =
            RetrofitClient().service.getTenantBase(tenantId)
        // Success is code 0; any other code is returned as ErrorMessage with the server's code and
        // msg instead of data.
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    /*
    * 检查更新
    * */
    suspend fun checkUpdate(
        appCode: String,
        version: String
    ): ResultData<AppUpdateBean> {
        return safeApiCall { requestCheckUpdate(appCode, version) }
    }

    private suspend fun requestCheckUpdate(
        appCode: String,
        version: String
    ): ResultData<AppUpdateBean> {
        val response =
            RetrofitClient().service.checkUpdate(appCode, version)
        // The update response is wrapped as Success without checking any code, so a server-side
        // failure still reaches the caller as Success.
        return ResultData.Success(response)
    }

    /*
    * 通过 puid 登录
    * */
    suspend fun loginPuid(
        puid: String
    ): ResultData<LoginPuidBean> {
        return safeApiCall { requestLoginPuid(puid) }
    }

    private suspend fun requestLoginPuid(
        puid: String
    ): ResultData<LoginPuidBean> {
        val body = LoginPuidBody(puid)
        val response = RetrofitClient().service.loginPuid(body)
        // Unlike the other calls here, success for this endpoint is code 200 rather than 0; any
        // other code becomes an ErrorMessage carrying the server's code and msg.
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    /*
    * 用户登陆
    * */
    suspend fun login(
        username: String?,
        password: String?
    ): ResultData<User> {
        return safeApiCall { requestLogin(username, password) }
    }

    private suspend fun requestLogin(
        username: String?,
        password: String?
    ): ResultData<User> {
        // Positional arguments: grant type "PASSWORD", three nulls, then "ANDROID" and
        // "H5_NORMAL"; reordering LoginBody's parameters would silently shift these values.
        val body = LoginBody(
            username,
            password,
            "PASSWORD",
            null,
            null,
            null,
            "ANDROID",
            "H5_NORMAL"
        )
        val response = RetrofitClient().service.login(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    /*
    * 用户信息
    * */
    suspend fun getUserInfo2(): ResultData<UserInfo2> {
        // Takes no user argument, so which user is returned depends on what RetrofitClient sends
        // with the request.
        return safeApiCall { requestUserInfo2() }
    }

    private suspend fun requestUserInfo2(): ResultData<UserInfo2> {
        val response = RetrofitClient().service.getUserInfo2()
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //注册
    suspend fun register(
        mobile: String?,
        code: String?,
        password: String?
    ): ResultData<User> {
        return safeApiCall { requestRegister(mobile, code, password) }
    }

    private suspend fun requestRegister(
        mobile: String?,
        code: String?,
        password: String?
    ): ResultData<User> {
        // the password is sent twice, as password and its confirmation
        val body = RegisterBody(
            mobile,
            code,
            password,
            password
        )
        val response = RetrofitClient().service.register(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }
}
