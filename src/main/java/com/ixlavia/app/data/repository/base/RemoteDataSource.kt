package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.FaceIdBean
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.FaceIdBody
import com.ixlavia.app.data.bean.body.UpdateStudentSchoolBody
import com.ixlavia.base.ResultData
import com.ixlavia.base.getUserId
import com.ixlavia.base.safeApiCall

/**
 * Each public call wraps a private request in safeApiCall; the private method turns the server's
 * code field into ResultData, so only code 0 counts as success.
 */
class RemoteDataSource {
    //远程网络请求数据源头

    suspend fun updateStudentSchool(body: UpdateStudentSchoolBody): ResultData<Any> = safeApiCall {
        requestStudentSchool(body)
    }



    private suspend fun requestStudentSchool(body: UpdateStudentSchoolBody): ResultData<Any> {
        // A new RetrofitClient is built on every call, so each request gets its service from a
        // fresh client instance.
        val response = RetrofitClient().getService().updateStudentSchool(body)
        // Any nonzero code, including a negative one, becomes ErrorMessage carrying the server's
        // code and msg unchanged; data is ignored in that case.
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getMySchool(): ResultData<List<SchoolBean>> = safeApiCall {
        requestMySchool()
    }



    private suspend fun requestMySchool(): ResultData<List<SchoolBean>> {
        // The user id is read from getUserId at request time, not stored, so a change of user
        // applies to the next call.
        val response = RetrofitClient().getService().getMySchool(getUserId())
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun searchSchoolByQrCode(qrCode: String): ResultData<SchoolBean> = safeApiCall {
        requestSchoolByQrCode(qrCode)
    }



    private suspend fun requestSchoolByQrCode(qrCode: String): ResultData<SchoolBean> {
        // The scanned code is sent as given, together with the current user id.
        val response = RetrofitClient().getService().searchSchoolByQrCode(qrCode, getUserId())
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun updateRecordStatus(id: String, status: String): ResultData<Any> = safeApiCall {
        requestRecordStatus(id, status)
    }



    private suspend fun requestRecordStatus(id: String, status: String): ResultData<Any> {
        val response = RetrofitClient().getService().updateRecordStatus(id, status)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun createFaceId(body: FaceIdBody): ResultData<FaceIdBean> = safeApiCall {
        requestCreateFaceId(body)
    }



    private suspend fun requestCreateFaceId(body: FaceIdBody): ResultData<FaceIdBean> {
        val response = RetrofitClient().getService().createFaceId(body)
        return if (response.code == 0) {
            // Success passes response.data through as it arrives, without checking it first.
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun checkImgCode(code: String, key: String): ResultData<Any> = safeApiCall {
        requestCheckImgCode(code, key)
    }



    private suspend fun requestCheckImgCode(code: String, key: String): ResultData<Any> {
        // The typed code and its key go to the server together.
        val response = RetrofitClient().getService().checkImgCode(code, key)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }
}
