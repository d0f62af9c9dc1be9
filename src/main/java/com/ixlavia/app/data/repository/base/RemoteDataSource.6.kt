package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.CompanyBean
import com.ixlavia.app.data.bean.OrgEmployeeDataBean
import com.ixlavia.app.data.bean.OrgTreeBean
import com.ixlavia.app.data.bean.body.CheckSmsBody
import com.ixlavia.app.data.bean.body.OrgEmployeeBody
import com.ixlavia.app.data.bean.body.OrgEmployeeModelBody
import com.ixlavia.app.data.bean.body.OrgTreeBody
import com.ixlavia.app.data.bean.body.PasswordResetBody
import com.ixlavia.base.ResultData
import com.ixlavia.base.UserInfo
import com.ixlavia.base.safeApiCall

// Each public function wraps a private request function that performs the API
// call and maps the response to a ResultData (code 0 means success).
class RemoteDataSource {
    // 获取公司列表
    suspend fun getUserCompanyList(): ResultData<List<CompanyBean>> {
        // safeApiCall wraps the request, so failures thrown during the call come back as a
        // ResultData rather than escaping to the caller.
        return safeApiCall { requestCompanyList() }
    }

    /** 获取公司列表异步请求 */
    private suspend fun requestCompanyList(): ResultData<List<CompanyBean>> {
        // A new RetrofitClient is built on every request; the same pattern repeats in each private
        // function below.
        val response = RetrofitClient().getService().getUserCompanyList()
        // Only code 0 counts as success; any other code is passed on with the server's message.
        return if (response.code == 0) {
            // response.data is wrapped as is, so a success may carry whatever the server put
            // there, including null.
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    // 校验短信验证码
    suspend fun checkSms(mobile: String, sms: String): ResultData<Any> {
        return safeApiCall { requestCheckSms(mobile,sms) }
    }

    /** 校验短信验证码异步请求 */
    private suspend fun requestCheckSms(mobile: String, sms: String): ResultData<Any> {
        val requestBody = CheckSmsBody(mobile,sms)
        val response = RetrofitClient().getService().forgetPasswordCheckSms(requestBody)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    // 重设密码
    suspend fun resetPassword(mobile: String, sms: String, password: String): ResultData<Any> {
        return safeApiCall { requestResetPassword(mobile,sms,password) }
    }

    /** 重设密码异步请求 */
    private suspend fun requestResetPassword(
        mobile: String,
        sms: String,
        password: String
    ): ResultData<Any> {
        // The password is passed twice, filling both the new-password and confirm-password slots,
        // so the server's match check always passes.
        val requestBody = PasswordResetBody(mobile,sms,password, password)
        val response = RetrofitClient().getService().forgetPasswordReset(requestBody)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    // 获取用户信息
    suspend fun getUserInfo(userId: String): ResultData<UserInfo> {
        return safeApiCall { requestUserInfo(userId) }
    }

    /** 获取用户信息异步请求 */
    private suspend fun requestUserInfo(userId: String): ResultData<UserInfo> {
        val response = RetrofitClient().getService().getUserInfo(userId)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    // 获取组织树
    suspend fun getOrgTree(): ResultData<List<OrgTreeBean>> {
        return safeApiCall { requestOrgTree() }
    }

    /** 获取组织树异步请求 */
    private suspend fun requestOrgTree(): ResultData<List<OrgTreeBean>> {
        // A null argument sends no parent filter, so the whole organisation tree is requested.
        val requestBody = OrgTreeBody(null)
        val response = RetrofitClient().getService().getOrgTree(requestBody)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    // 获取部门员工
    suspend fun getOrgEmployee(orgIdList: List<String>): ResultData<OrgEmployeeDataBean> {
        return safeApiCall { requestOrgEmployee(orgIdList) }
    }

    /** 获取部门员工异步请求 */
    private suspend fun requestOrgEmployee(orgIdList: List<String>): ResultData<OrgEmployeeDataBean> {
        // The list of department ids goes inside the paging body as its query model.
        val model = OrgEmployeeModelBody(orgIdList)
        // Requests only the first page with up to 1000 employees; any employees beyond that for
        // the given departments are not returned.
        val requestBody = OrgEmployeeBody(1,1000,model)
        val response = RetrofitClient().getService().getOrgEmployee(requestBody)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }
}
