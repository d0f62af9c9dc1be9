package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.WxUserBean
import com.ixlavia.app.data.bean.body.BindWeChatBody
import com.ixlavia.app.data.bean.body.BindWxBody
import com.ixlavia.app.data.bean.body.UnBindWxBody
import com.ixlavia.app.data.bean.body.WeChatLoginBody
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.ResultData
import com.ixlavia.base.User
import com.ixlavia.base.getUserId
import com.ixlavia.base.getWeChatCode
import com.ixlavia.base.safeApiCall

/**
 * Remote calls for WeChat login, WeChat and WX account binding, WX user lookup and SMS sending.
 * Each of these public functions wraps a private request function in a safe API call.
 */
class RemoteDataSource {

    /**
     * Exceptions thrown in the request are handled by safeApiCall, so callers get a ResultData
     * rather than a thrown exception.
     */
    suspend fun weChatLogin() = safeApiCall {
        requestWeChatLogin()
    }

    /**
     * The login request names the OAuth2 grant type, the Android platform and the H5 mode. The
     * server answers with the logged-in user.
     */
    private suspend fun requestWeChatLogin(): ResultData<User> {
        val appId = BaseConstants.WECHAT_APP_ID

        // The code is read just before the request is built. It is sent to the server in place of
        // any stored credential.
        val code = getWeChatCode()

        val bean =
            WeChatLoginBody("WXOPEN_OAUTH2", appId, code, "ANDROID", "H5_NORMAL")
        // A new client is built on each call, so no service instance is kept between requests.
        val response = RetrofitClient().service.weChatLogin(
            bean
        )
        // A response code of 0 is the only success value; any other code is passed on with the
        // server message, not thrown.
        return if (response.code == 0) {
            ResultData.Success(response.data)
        }else{
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    suspend fun bindWeChat() = safeApiCall {
        requestBindWeChat()
    }

    private suspend fun requestBindWeChat(): ResultData<Any> {
        val appId = BaseConstants.WECHAT_APP_ID

        val code = getWeChatCode()

        val bean = BindWeChatBody(appId,code)

        val response = RetrofitClient().service.bindWeChat(bean)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        }else{
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    suspend fun getWxUser() = safeApiCall {
        requestWxUser()
    }

    private suspend fun requestWxUser(): ResultData<WxUserBean> {
        val service = RetrofitClient().service
        val response = service.getWxUser(BaseConstants.WECHAT_APP_ID,getUserId())
        return if (response.code == 0) {
            ResultData.Success(response.data)
        }else{
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    suspend fun bindWx() = safeApiCall {
        requestBindWx()
    }

    private suspend fun requestBindWx(): ResultData<Any> {
        // Binding sends the app id, a fresh WeChat code and the grant type, while unbinding sends
        // the app id and the current user id.
        val bean = BindWxBody(BaseConstants.WECHAT_APP_ID,getWeChatCode(),"WXOPEN_OAUTH2")
        val response = RetrofitClient().service.bindWx(bean)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        }else{
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    suspend fun unBindWx() = safeApiCall {
        requestUnBindWx()
    }

    private suspend fun requestUnBindWx(): ResultData<Any> {
        val bean = UnBindWxBody(BaseConstants.WECHAT_APP_ID,getUserId())
        val response = RetrofitClient().service.unBindWx(bean)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        }else{
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    /**
     * The mobile number and type are passed through unchanged. Neither is checked here.
     */
    suspend fun sendSms(mobile:String,type:String) = safeApiCall {
        requestSendSms(mobile,type)
    }

    private suspend fun requestSendSms(mobile: String, type: String): ResultData<Any> {
        val service = RetrofitClient().service
        val response = service.sendSms(mobile, type)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        }else{
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }
}
