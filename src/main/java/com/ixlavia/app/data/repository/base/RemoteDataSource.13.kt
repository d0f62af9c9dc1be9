package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.ApiService
import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.SearchCompanyBean
import com.ixlavia.app.data.bean.SwitchBean
import com.ixlavia.app.data.bean.body.BindCompanyBody
import com.ixlavia.app.data.bean.body.SearchCompanyBody
import com.ixlavia.app.data.bean.body.SwitchBody
import com.ixlavia.base.ResultData
import com.ixlavia.base.safeApiCall

// Remote calls for reading batches, checking phone codes and mobiles, searching
// and binding companies, and switching between person and company accounts.
// Each public function wraps a private request function that calls the API service.
class RemoteDataSource {

    suspend fun readBatch(ids: String): ResultData<Any> {
        // The request is wrapped in safeApiCall so that failures thrown by the request come back
        // through ResultData to the caller.
        return safeApiCall({ requestReadBatch(ids) })
    }

    private suspend fun requestReadBatch(ids: String): ResultData<Any> {
        // A new RetrofitClient is built on every call, and each request function repeats this
        // instead of keeping one shared service.
        val service: ApiService = RetrofitClient().service
        val res = service.readBatch(ids)
        // Only code 0 counts as success; any other code becomes ErrorMessage carrying the server's
        // code and msg, so callers never see data from a failed response.
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    suspend fun checkPhoneCode(code: String, key: String): ResultData<Any> {
        return safeApiCall({ requestCheckPhoneCode(code, key) })
    }

    private suspend fun requestCheckPhoneCode(code: String, key: String): ResultData<Any> {
        val service: ApiService = RetrofitClient().service
        // The purpose is fixed to "FORGET_PASSWORD", so this check only serves the password-reset
        // flow; other purposes need a separate call.
        val res = service.checkPhoneCode(code, key, "FORGET_PASSWORD")
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    suspend fun searchCompany(name: String): ResultData<List<SearchCompanyBean>> {
        return safeApiCall({ requestSearchCompany(name) })
    }

    private suspend fun requestSearchCompany(name: String): ResultData<List<SearchCompanyBean>> {
        // The name is wrapped in a SearchCompanyBody because the service takes a request body
        // rather than a plain parameter.
        val body = SearchCompanyBody(name)
        val service: ApiService = RetrofitClient().service
        val res = service.searchCompany(body)
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    suspend fun bindCompany(body: BindCompanyBody): ResultData<Any> {
        return safeApiCall({ requestBindCompany(body) })
    }

    private suspend fun requestBindCompany(body: BindCompanyBody): ResultData<Any> {
        val service: ApiService = RetrofitClient().service
        val res = service.bindCompany(body)
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    suspend fun checkMobile(mobile: String): ResultData<Int> {
        return safeApiCall({ requestCheckMobile(mobile) })
    }

    /**
     * The result type is Int, so whatever res.data holds on code 0 is passed to the caller as an
     * Int.
     */
    private suspend fun requestCheckMobile(mobile: String): ResultData<Int> {
        val service: ApiService = RetrofitClient().service
        val res = service.checkMobile(mobile)
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    suspend fun switchPersonOrCompany(body: SwitchBody): ResultData<SwitchBean> {
        return safeApiCall({ requestSwitch(body) })
    }

    private suspend fun requestSwitch(body: SwitchBody): ResultData<SwitchBean> {
        val service: ApiService = RetrofitClient().service
        val res = service.switchPersonOrCompany(body)
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }
}
