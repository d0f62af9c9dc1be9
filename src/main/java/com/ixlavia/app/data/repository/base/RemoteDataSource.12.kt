package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.CourseSituationBean
import com.ixlavia.app.data.bean.DictDataBean
import com.ixlavia.app.data.bean.UploadFileBean
import com.ixlavia.app.data.bean.body.ChangeMobileBody
import com.ixlavia.app.data.bean.body.EditUserInfoBody
import com.ixlavia.app.data.bean.body.ExcludesBody
import com.ixlavia.app.data.bean.body.SetPasswordBody
import com.ixlavia.base.ResultData
import com.ixlavia.base.safeApiCall

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Each public method wraps one endpoint in safeApiCall, and its private request method maps the
 * response envelope to Success or ErrorMessage the same way.
 */
class RemoteDataSource {
    /**
     * 获取课程情况内容
     */
    suspend fun getCourseSituation(
        classId: String, courseId: String, studentId: String
    ): ResultData<CourseSituationBean> {
        // Exceptions thrown by the request, such as network or parsing failures, are left for
        // safeApiCall to turn into a ResultData instead of reaching the caller.
        return safeApiCall { requestCourseSituation(classId, courseId, studentId) }
    }

    private suspend fun requestCourseSituation(
        classId: String, courseId: String, studentId: String
    ): ResultData<CourseSituationBean> {
        // A new RetrofitClient is built for every call; no client or service is kept between
        // requests.
        return RetrofitClient().getService()
            .getCourseSituation(classId, courseId, studentId)
            .run {
                // Only code 0 counts as success; any other code becomes an ErrorMessage carrying
                // the server's code and msg, and data is ignored.
                if (code == 0) ResultData.Success(data)
                else ResultData.ErrorMessage(
                    code, msg
                )
            }
    }

    /**
     * 修改用户信息
     */
    suspend fun editUserInfo(body: EditUserInfoBody): ResultData<Any> {
        return safeApiCall { requestEditUserInfo(body) }
    }

    private suspend fun requestEditUserInfo(body: EditUserInfoBody): ResultData<Any> {
        return RetrofitClient().getService()
            .editUserInfo(body)
            .run {
                if (code == 0) ResultData.Success(data)
                else ResultData.ErrorMessage(
                    code, msg
                )
            }
    }

    /**
     * 修改手机号
     */
    suspend fun changeMobile(body: ChangeMobileBody): ResultData<Any> {
        return safeApiCall { requestChangeMobile(body) }
    }

    private suspend fun requestChangeMobile(body: ChangeMobileBody): ResultData<Any> {
        return RetrofitClient().getService()
            .changeMobile(body)
            .run {
                if (code == 0) ResultData.Success(data)
                else ResultData.ErrorMessage(
                    code, msg
                )
            }
    }

    /**
     * 设置新密码
     */
    suspend fun setPassword(body: SetPasswordBody): ResultData<Any> {
        return safeApiCall { requestSetPassword(body) }
    }

    private suspend fun requestSetPassword(body: SetPasswordBody): ResultData<Any> {
        return RetrofitClient().getService()
            .setPassword(body)
            .run {
                if (code == 0) ResultData.Success(data)
                else ResultData.ErrorMessage(
                    code, msg
                )
            }
    }

    /**
     * 获取字典数据
     */
    suspend fun findDictMapItemListByKey(body: List<ExcludesBody>): ResultData<DictDataBean> {
        return safeApiCall { requestDict(body) }
    }

    private suspend fun requestDict(body: List<ExcludesBody>): ResultData<DictDataBean> {
        return RetrofitClient().getService()
            .findDictMapItemListByKey(body)
            .run {
                if (code == 0) ResultData.Success(data)
                else ResultData.ErrorMessage(
                    code, msg
                )
            }
    }

    /**
     * 上传图片
     */
    suspend fun uploadFile(fileUrl: String): ResultData<UploadFileBean> {
        return safeApiCall { requestUploadFile(fileUrl) }
    }

    private suspend fun requestUploadFile(fileUrl: String): ResultData<UploadFileBean> {
        // The path is used as given; if no file exists there, the failure surfaces when the body
        // is written during the request, inside safeApiCall, not here.
        val file=File(fileUrl)
        val requestFile: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        // The part name "file" and the file's own name are what the server receives as the form
        // field and filename.
        val part: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        return RetrofitClient().getService()
            .uploadFile("DEF_USER_AVATAR",part)
            .run {
                if (code == 0) ResultData.Success(data)
                else ResultData.ErrorMessage(
                    code, msg
                )
            }
    }
    
}
