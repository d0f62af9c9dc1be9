package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.EvaluationBean
import com.ixlavia.app.data.bean.EvaluationPageBean
import com.ixlavia.app.data.bean.ProvinceBean
import com.ixlavia.app.data.bean.body.AddEvaluationBody
import com.ixlavia.app.data.bean.body.ChangePasswordBody
import com.ixlavia.app.data.bean.body.EvaluationPageBody
import com.ixlavia.base.ResultData
import com.ixlavia.base.safeApiCall
import com.ixlavia.base.siteTenantId

// Remote calls for province lookups, login logging, password change and evaluations.
// Each public suspend function wraps a private request function in a safe API call.
class RemoteDataSource {
    /**
     * Only code 0 counts as success; any other code becomes ErrorMessage carrying the server's
     * code and msg. Success may still hold null data, which is why each result type is nullable.
     */
    suspend fun operateProvince(): ResultData<List<ProvinceBean>?> = safeApiCall { requestOperateProvince() }
    private suspend fun requestOperateProvince(): ResultData<List<ProvinceBean>?> {
        // A new RetrofitClient is built on every call rather than held by this class, so each
        // request gets its own client.
        val res = RetrofitClient().service.operateProvince()
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    suspend fun operateProvinceCode(): ResultData<String?> = safeApiCall { requestProvinceCode() }
    private suspend fun requestProvinceCode(): ResultData<String?> {
        // The province code request always sends the fixed argument "1111"; callers cannot pass
        // another value.
        val res = RetrofitClient().service.operateProvinceCode("1111")
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    suspend fun loginLog(): ResultData<Any?> = safeApiCall { requestLoginLog() }
    private suspend fun requestLoginLog(): ResultData<Any?> {
        // The login log is keyed by the shared siteTenantId, so it reports against whatever tenant
        // is set when the call runs.
        val res = RetrofitClient().service.loginLog(siteTenantId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    suspend fun changePassword(body: ChangePasswordBody): ResultData<Any?> = safeApiCall { requestChangePassword(body) }
    private suspend fun requestChangePassword(body: ChangePasswordBody): ResultData<Any?> {
        val res = RetrofitClient().service.changePassword(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    suspend fun addEvaluation(body: AddEvaluationBody): ResultData<EvaluationBean?> = safeApiCall { requestAddEvaluation(body) }
    private suspend fun requestAddEvaluation(body: AddEvaluationBody): ResultData<EvaluationBean?> {
        val res = RetrofitClient().service.addEvaluation(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /**
     * The page body decides which slice of evaluations comes back; this method passes it through
     * unchanged.
     */
    suspend fun getEvaluation(body: EvaluationPageBody): ResultData<EvaluationPageBean?> = safeApiCall { requestGetEvaluation(body) }
    private suspend fun requestGetEvaluation(body: EvaluationPageBody): ResultData<EvaluationPageBean?> {
        val res = RetrofitClient().service.getEvaluation(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

}
