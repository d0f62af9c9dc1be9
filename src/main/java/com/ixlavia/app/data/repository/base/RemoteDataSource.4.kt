package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.AreaBean
import com.ixlavia.app.data.bean.IndustryBean
import com.ixlavia.app.data.bean.ScaleBean
import com.ixlavia.app.data.bean.body.CustomerApplyBody
import com.ixlavia.app.data.bean.body.PasswordLoginBody
import com.ixlavia.app.data.bean.body.SmsLoginBody
import com.ixlavia.base.ResultData
import com.ixlavia.base.User
import com.ixlavia.base.safeApiCall

/**
 * Each public call runs its private request inside safeApiCall, and each request maps the server
 * envelope to a ResultData: code 0 gives Success with the body's data, and any other code gives
 * ErrorMessage carrying that code and msg.
 */
class RemoteDataSource {

    suspend fun customerApply(body: CustomerApplyBody): ResultData<Any?> {
        return safeApiCall { requestCustomerApply(body) }
    }

    suspend fun getScale(): ResultData<List<ScaleBean>> {
        return safeApiCall { requestScale() }
    }

    suspend fun getArea(parentId: String): ResultData<List<AreaBean>> {
        return safeApiCall { requestArea(parentId) }
    }

    suspend fun getIndustry(): ResultData<List<IndustryBean>> {
        return safeApiCall { requestIndustry() }
    }

    suspend fun smsLogin(mobile: String, sms: String): ResultData<User> {
        return safeApiCall { requestSmsLogin(mobile, sms) }
    }

    suspend fun passwordLogin(mobile: String, password: String): ResultData<User> {
        return safeApiCall { requestPasswordLogin(mobile, password) }
    }

    private suspend fun requestCustomerApply(body: CustomerApplyBody): ResultData<Any?> {
        // A new RetrofitClient is built on every request, so no client state is shared between
        // calls.
        val apiResponse = RetrofitClient().service.customerApply(body)
        // Only code 0 counts as success; the data is passed through as-is, so Success may hold a
        // null or empty payload if the server sends one.
        return when (apiResponse.code) {
            0 -> {
                ResultData.Success(apiResponse.data)
            }
            else -> {
                ResultData.ErrorMessage(apiResponse.code, apiResponse.msg)
            }
        }
    }

    private suspend fun requestScale(): ResultData<List<ScaleBean>> {
        // The scale list is fetched by this fixed category key, which is sent as a literal rather
        // than as a caller argument.
        val apiResponse = RetrofitClient().service.getScale("CUSTOMER_SCALE")
        return when (apiResponse.code) {
            0 -> {
                ResultData.Success(apiResponse.data)
            }
            else -> {
                ResultData.ErrorMessage(apiResponse.code, apiResponse.msg)
            }
        }
    }

    private suspend fun requestArea(parentId: String): ResultData<List<AreaBean>> {
        val apiResponse = RetrofitClient().service.getArea(parentId)
        return when (apiResponse.code) {
            0 -> {
                ResultData.Success(apiResponse.data)
            }
            else -> {
                ResultData.ErrorMessage(apiResponse.code, apiResponse.msg)
            }
        }
    }

    private suspend fun requestIndustry(): ResultData<List<IndustryBean>> {
        val apiResponse = RetrofitClient().service.getIndustry()
        return when (apiResponse.code) {
            0 -> {
                ResultData.Success(apiResponse.data)
            }
            else -> {
                ResultData.ErrorMessage(apiResponse.code, apiResponse.msg)
            }
        }
    }

    private suspend fun requestSmsLogin(mobile: String, sms: String): ResultData<User> {
        // Arguments are positional, so their order must match the SmsLoginBody constructor; here
        // the mobile is the seventh argument and the sms code the fourth.
        val smsLoginBody = SmsLoginBody(
                null, null, "MOBILE_LOGIN_REGISTER", sms, null, null, mobile, null,
                null, "ANDROID", "H5_NORMAL"
        )

        val apiResponse = RetrofitClient().service.smsLogin(smsLoginBody)
        return when (apiResponse.code) {
            0 -> {
                ResultData.Success(apiResponse.data)
            }
            else -> {
                ResultData.ErrorMessage(apiResponse.code, apiResponse.msg)
            }
        }
    }

    private suspend fun requestPasswordLogin(mobile: String, password: String): ResultData<User> {
        // Here the mobile and password lead, with "PASSWORD" as the login type; both bodies send
        // the same closing platform and channel values.
        val passwordLoginBody = PasswordLoginBody(
            mobile, password, "PASSWORD", null, null, null, null, null,
            null, "ANDROID", "H5_NORMAL"
        )

        val apiResponse = RetrofitClient().service.passwordLogin(passwordLoginBody)

        return when (apiResponse.code) {
            0 -> {
                ResultData.Success(apiResponse.data)
            }
            else -> {
                ResultData.ErrorMessage(apiResponse.code, apiResponse.msg)
            }
        }
    }
}
