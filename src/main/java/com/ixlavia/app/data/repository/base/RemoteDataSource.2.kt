package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.ClassSettingBean
import com.ixlavia.app.data.bean.CompanyApplyBean
import com.ixlavia.app.data.bean.InviteCodeBean
import com.ixlavia.app.data.bean.body.ApplyCompanyBody
import com.ixlavia.app.data.bean.body.RefreshTokenBody
import com.ixlavia.app.data.bean.body.StudyDurationBody
import com.ixlavia.base.ResultData
import com.ixlavia.base.User
import com.ixlavia.base.safeApiCall
import com.ixlavia.base.token

/**
 * Remote calls for study duration, class settings, invite codes, company applications,
 * my application and token refresh.
 */
class RemoteDataSource {

    suspend fun getStudyDuration(body: StudyDurationBody): ResultData<String?> {
        // Exceptions from the request, such as network failures, are left to safeApiCall to turn
        // into a ResultData instead of reaching the caller.
        return safeApiCall({ requestStudyDuration(body) })
    }

    private suspend fun requestStudyDuration(body: StudyDurationBody): ResultData<String?> {
        // A new RetrofitClient is built for each request, so no client state is shared between
        // calls in this class.
        val response = RetrofitClient().service.getStudyDuration(body)
        // Only code 0 counts as success; any other code is passed through with the server's
        // message rather than thrown, and data may still be null on success.
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(
            response.code,
            response.msg
        )
    }

    suspend fun getClassSetting(classId: String): ResultData<ClassSettingBean?> {
        return safeApiCall({ requestClassSetting(classId) })
    }

    private suspend fun requestClassSetting(classId: String): ResultData<ClassSettingBean?> {
        val response = RetrofitClient().service.getClassSetting(classId)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(
            response.code,
            response.msg
        )
    }

    suspend fun verifyInviteCode(code: String): ResultData<InviteCodeBean?> {
        return safeApiCall({ requestInviteCode(code) })
    }

    private suspend fun requestInviteCode(code: String): ResultData<InviteCodeBean?> {
        val response = RetrofitClient().service.verifyInviteCode(code)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(
            response.code,
            response.msg
        )
    }

    suspend fun applyCompany(body: ApplyCompanyBody): ResultData<Any?> {
        return safeApiCall({ requestApplyCompany(body) })
    }

    /**
     * Success carries data typed as Any?, so callers can rely only on the result kind, not on its
     * payload.
     */
    private suspend fun requestApplyCompany(body: ApplyCompanyBody): ResultData<Any?> {
        val response = RetrofitClient().service.applyCompany(body)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(
            response.code,
            response.msg
        )
    }

    suspend fun getMyApply(): ResultData<CompanyApplyBean?> {
        return safeApiCall({ requestMyApply() })
    }

    /**
     * Takes no arguments; which application is returned depends only on what the service call
     * sends with it.
     */
    private suspend fun requestMyApply(): ResultData<CompanyApplyBean?> {
        val response = RetrofitClient().service.getMyApply()
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(
            response.code,
            response.msg
        )
    }

    // 刷新token
    suspend fun refreshToken(): ResultData<User?> {
        return safeApiCall({ requestRefreshToken() })
    }

    private suspend fun requestRefreshToken(): ResultData<User?> {
        // The refresh body reads the shared token at call time, so the refresh uses whatever token
        // is stored when this runs; the three string fields are fixed for every call.
        val body =
            RefreshTokenBody("REFRESH_TOKEN", token, "ANDROID", "H5_NORMAL")
        val response = RetrofitClient().service.refreshToken(body)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(
            response.code,
            response.msg
        )
    }


}
