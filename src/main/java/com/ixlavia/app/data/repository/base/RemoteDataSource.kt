package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.ApiService
import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.AppUpdateBean
import com.ixlavia.app.data.bean.AreaBean
import com.ixlavia.app.data.bean.CalendarListBean
import com.ixlavia.app.data.bean.ClassRoomDetailBean
import com.ixlavia.app.data.bean.ClassSettingBean
import com.ixlavia.app.data.bean.ClassroomNodesBean
import com.ixlavia.app.data.bean.ClassroomNodesCountBean
import com.ixlavia.app.data.bean.ClassroomSituationBean
import com.ixlavia.app.data.bean.CompanyApplyBean
import com.ixlavia.app.data.bean.CompanyBean
import com.ixlavia.app.data.bean.CourseCatalogueOneBean
import com.ixlavia.app.data.bean.CoursePlanDetailBean
import com.ixlavia.app.data.bean.CourseSituationBean
import com.ixlavia.app.data.bean.DictDataBean
import com.ixlavia.app.data.bean.EmployeeAppBean
import com.ixlavia.app.data.bean.EvaluationBean
import com.ixlavia.app.data.bean.EvaluationPageBean
import com.ixlavia.app.data.bean.FaceIdBean
import com.ixlavia.app.data.bean.IndustryBean
import com.ixlavia.app.data.bean.InviteCodeBean
import com.ixlavia.app.data.bean.LoginPuidBean
import com.ixlavia.app.data.bean.MonthStatusBean
import com.ixlavia.app.data.bean.OrgEmployeeDataBean
import com.ixlavia.app.data.bean.OrgTreeBean
import com.ixlavia.app.data.bean.ProvinceBean
import com.ixlavia.app.data.bean.PuidBean
import com.ixlavia.app.data.bean.PuidLoginBean
import com.ixlavia.app.data.bean.QuestionCountBean
import com.ixlavia.app.data.bean.QuestionDataBean
import com.ixlavia.app.data.bean.ScaleBean
import com.ixlavia.app.data.bean.ScheduleBean
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.SearchCompanyBean
import com.ixlavia.app.data.bean.StudentEvaluateBean
import com.ixlavia.app.data.bean.StudentLikeBean
import com.ixlavia.app.data.bean.SwitchBean
import com.ixlavia.app.data.bean.SwitchTenantBean
import com.ixlavia.app.data.bean.TenantBaseBean
import com.ixlavia.app.data.bean.UploadFileBean
import com.ixlavia.app.data.bean.WxUserBean
import com.ixlavia.app.data.bean.body.AddEvaluationBody
import com.ixlavia.app.data.bean.body.AddNotesBody
import com.ixlavia.app.data.bean.body.AddQuestionBody
import com.ixlavia.app.data.bean.body.ApplyCompanyBody
import com.ixlavia.app.data.bean.body.BindCompanyBody
import com.ixlavia.app.data.bean.body.BindWeChatBody
import com.ixlavia.app.data.bean.body.BindWxBody
import com.ixlavia.app.data.bean.body.ChangeMobileBody
import com.ixlavia.app.data.bean.body.ChangePasswordBody
import com.ixlavia.app.data.bean.body.CheckSmsBody
import com.ixlavia.app.data.bean.body.ClassroomNodesBody
import com.ixlavia.app.data.bean.body.ClassroomNotesPageBody
import com.ixlavia.app.data.bean.body.CourseQuestionBody
import com.ixlavia.app.data.bean.body.CustomerApplyBody
import com.ixlavia.app.data.bean.body.EditUserInfoBody
import com.ixlavia.app.data.bean.body.EvaluationPageBody
import com.ixlavia.app.data.bean.body.ExcludesBody
import com.ixlavia.app.data.bean.body.FaceIdBody
import com.ixlavia.app.data.bean.body.LoginBody
import com.ixlavia.app.data.bean.body.LoginPuidBody
import com.ixlavia.app.data.bean.body.MonthStatusBody
import com.ixlavia.app.data.bean.body.OrgEmployeeBody
import com.ixlavia.app.data.bean.body.OrgEmployeeModelBody
import com.ixlavia.app.data.bean.body.OrgTreeBody
import com.ixlavia.app.data.bean.body.PasswordLoginBody
import com.ixlavia.app.data.bean.body.PasswordResetBody
import com.ixlavia.app.data.bean.body.PuidBody
import com.ixlavia.app.data.bean.body.PuidLoginBody
import com.ixlavia.app.data.bean.body.QuestionCountBody
import com.ixlavia.app.data.bean.body.RefreshTokenBody
import com.ixlavia.app.data.bean.body.RegisterBody
import com.ixlavia.app.data.bean.body.ScheduleBody
import com.ixlavia.app.data.bean.body.SearchCompanyBody
import com.ixlavia.app.data.bean.body.SetPasswordBody
import com.ixlavia.app.data.bean.body.SmsLoginBody
import com.ixlavia.app.data.bean.body.StudentEvaluateBody
import com.ixlavia.app.data.bean.body.StudentLikeBody
import com.ixlavia.app.data.bean.body.StudyDurationBody
import com.ixlavia.app.data.bean.body.SwitchBody
import com.ixlavia.app.data.bean.body.UnBindWxBody
import com.ixlavia.app.data.bean.body.UpdateClassroomStudyBody
import com.ixlavia.app.data.bean.body.UpdateStudentSchoolBody
import com.ixlavia.app.data.bean.body.WeChatLoginBody
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.ResultData
import com.ixlavia.base.User
import com.ixlavia.base.UserInfo
import com.ixlavia.base.UserInfo2
import com.ixlavia.base.getUserId
import com.ixlavia.base.getWeChatCode
import com.ixlavia.base.safeApiCall
import com.ixlavia.base.siteTenantId
import com.ixlavia.base.token
import com.ixlavia.im.data.db.ChatMessage
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Each public call wraps a private request in safeApiCall; the private method turns the server's
 * code field into ResultData, so only code 0 counts as success.
 */
class RemoteDataSource {
    //远程网络请求数据源头

    suspend fun updateStudentSchool(body: UpdateStudentSchoolBody?): ResultData<Any> = safeApiCall {
        requestStudentSchool(body)
    }



    private suspend fun requestStudentSchool(body: UpdateStudentSchoolBody?): ResultData<Any> {
        // A new RetrofitClient is built on every call, so each request gets its service from a
        // fresh client instance.
        val response = RetrofitClient().service.updateStudentSchool(body)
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
        val response = RetrofitClient().service.getMySchool(getUserId())
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun searchSchoolByQrCode(qrCode: String?): ResultData<SchoolBean> = safeApiCall {
        requestSchoolByQrCode(qrCode)
    }



    private suspend fun requestSchoolByQrCode(qrCode: String?): ResultData<SchoolBean> {
        // The scanned code is sent as given, together with the current user id.
        val response = RetrofitClient().service.searchSchoolByQrCode(qrCode, getUserId())
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun updateRecordStatus(id: String?, status: String?): ResultData<Any> = safeApiCall {
        requestRecordStatus(id, status)
    }



    private suspend fun requestRecordStatus(id: String?, status: String?): ResultData<Any> {
        val response = RetrofitClient().service.updateRecordStatus(id, status)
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
        val response = RetrofitClient().service.createFaceId(body)
        return if (response.code == 0) {
            // Success passes response.data through as it arrives, without checking it first.
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun checkImgCode(code: String?, key: String?): ResultData<Any> = safeApiCall {
        requestCheckImgCode(code, key)
    }



    private suspend fun requestCheckImgCode(code: String?, key: String?): ResultData<Any> {
        // The typed code and its key go to the server together.
        val response = RetrofitClient().service.checkImgCode(code, key)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    /*
     * Remote calls for study duration, class settings, invite codes, company applications,
     * my application and token refresh.
     */

    suspend fun getStudyDuration(body: StudyDurationBody?): ResultData<String?> {
        // Exceptions from the request, such as network failures, are left to safeApiCall to turn
        // into a ResultData instead of reaching the caller.
        return safeApiCall { requestStudyDuration(body) }
    }

    private suspend fun requestStudyDuration(body: StudyDurationBody?): ResultData<String?> {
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

    suspend fun getClassSetting(classId: String?): ResultData<ClassSettingBean?> {
        return safeApiCall { requestClassSetting(classId) }
    }

    private suspend fun requestClassSetting(classId: String?): ResultData<ClassSettingBean?> {
        val response = RetrofitClient().service.getClassSetting(classId)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(
            response.code,
            response.msg
        )
    }

    suspend fun verifyInviteCode(code: String?): ResultData<InviteCodeBean?> {
        return safeApiCall { requestInviteCode(code) }
    }

    private suspend fun requestInviteCode(code: String?): ResultData<InviteCodeBean?> {
        val response = RetrofitClient().service.verifyInviteCode(code)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(
            response.code,
            response.msg
        )
    }

    suspend fun applyCompany(body: ApplyCompanyBody?): ResultData<Any?> {
        return safeApiCall { requestApplyCompany(body) }
    }

    /**
     * Success carries data typed as Any?, so callers can rely only on the result kind, not on its
     * payload.
     */
    private suspend fun requestApplyCompany(body: ApplyCompanyBody?): ResultData<Any?> {
        val response = RetrofitClient().service.applyCompany(body)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(
            response.code,
            response.msg
        )
    }

    suspend fun getMyApply(): ResultData<CompanyApplyBean?> {
        return safeApiCall { requestMyApply() }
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
    suspend fun refreshToken(): ResultData<User> {
        return safeApiCall { requestRefreshToken() }
    }

    private suspend fun requestRefreshToken(): ResultData<User> {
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

    /*
    * 获取租户信息
    * */
    suspend fun getTenantBase(
        tenantId: String?
    ): ResultData<TenantBaseBean> {
        // Each public method wraps its request in safeApiCall, so failures thrown by the network
        // call are handled there rather than escaping to the caller.
        return safeApiCall { requestTenantBase(tenantId) }
    }

    private suspend fun requestTenantBase(
        tenantId: String?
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
        appCode: String?,
        version: String?
    ): ResultData<AppUpdateBean> {
        return safeApiCall { requestCheckUpdate(appCode, version) }
    }

    private suspend fun requestCheckUpdate(
        appCode: String?,
        version: String?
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

    /*
     * Each public call runs its private request inside safeApiCall, and each request maps the server
     * envelope to a ResultData: code 0 gives Success with the body's data, and any other code gives
     * ErrorMessage carrying that code and msg.
     */

    suspend fun customerApply(body: CustomerApplyBody?): ResultData<Any?> {
        return safeApiCall { requestCustomerApply(body) }
    }

    suspend fun getScale(): ResultData<List<ScaleBean>> {
        return safeApiCall { requestScale() }
    }

    suspend fun getArea(parentId: String?): ResultData<List<AreaBean>> {
        return safeApiCall { requestArea(parentId) }
    }

    suspend fun getIndustry(): ResultData<List<IndustryBean>> {
        return safeApiCall { requestIndustry() }
    }

    suspend fun smsLogin(mobile: String?, sms: String?): ResultData<User> {
        return safeApiCall { requestSmsLogin(mobile, sms) }
    }

    suspend fun passwordLogin(mobile: String, password: String): ResultData<User> {
        return safeApiCall { requestPasswordLogin(mobile, password) }
    }

    private suspend fun requestCustomerApply(body: CustomerApplyBody?): ResultData<Any?> {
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

    private suspend fun requestArea(parentId: String?): ResultData<List<AreaBean>> {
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

    private suspend fun requestSmsLogin(mobile: String?, sms: String?): ResultData<User> {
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

    /*
     * Remote calls for WeChat login, WeChat and WX account binding, WX user lookup and SMS sending.
     * Each of these public functions wraps a private request function in a safe API call.
     */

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
    suspend fun sendSms(mobile:String?,type:String?) = safeApiCall {
        requestSendSms(mobile,type)
    }

    private suspend fun requestSendSms(mobile: String?, type: String?): ResultData<Any> {
        val service = RetrofitClient().service
        val response = service.sendSms(mobile, type)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        }else{
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    // Each public function wraps a private request function that performs the API
    // call and maps the response to a ResultData (code 0 means success).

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
        val response = RetrofitClient().service.getUserCompanyList()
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
        val response = RetrofitClient().service.forgetPasswordCheckSms(requestBody)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    // 重设密码
    suspend fun resetPassword(mobile: String?, sms: String?, password: String?): ResultData<Any> {
        return safeApiCall { requestResetPassword(mobile,sms,password) }
    }

    /** 重设密码异步请求 */
    private suspend fun requestResetPassword(
        mobile: String?,
        sms: String?,
        password: String?
    ): ResultData<Any> {
        // The password is passed twice, filling both the new-password and confirm-password slots,
        // so the server's match check always passes.
        val requestBody = PasswordResetBody(mobile,sms,password, password)
        val response = RetrofitClient().service.forgetPasswordReset(requestBody)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    // 获取用户信息
    suspend fun getUserInfo(userId: String?): ResultData<UserInfo> {
        return safeApiCall { requestUserInfo(userId) }
    }

    /** 获取用户信息异步请求 */
    private suspend fun requestUserInfo(userId: String?): ResultData<UserInfo> {
        val response = RetrofitClient().service.getUserInfo(userId)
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
        val response = RetrofitClient().service.getOrgTree(requestBody)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    // 获取部门员工
    suspend fun getOrgEmployee(orgIdList: List<String>?): ResultData<OrgEmployeeDataBean> {
        return safeApiCall { requestOrgEmployee(orgIdList) }
    }

    /** 获取部门员工异步请求 */
    private suspend fun requestOrgEmployee(orgIdList: List<String>?): ResultData<OrgEmployeeDataBean> {
        // The list of department ids goes inside the paging body as its query model.
        val model = OrgEmployeeModelBody(orgIdList)
        // Requests only the first page with up to 1000 employees; any employees beyond that for
        // the given departments are not returned.
        val requestBody = OrgEmployeeBody(1,1000,model)
        val response = RetrofitClient().service.getOrgEmployee(requestBody)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    /*
     * Each public call wraps its private request in safeApiCall, and each request maps the response's
     * code, data and msg onto ResultData the same way.
     */

//    将接口数据封装在 AppResponse 中，成功时返回 ResultData.Success(data)，失败时返回 ResultData.ErrorMessage(code, msg)
//    只有在 code = 0 时，才返回数据

    /**
     * 获取员工应用列表
     */
    suspend fun getEmployeeApp(): ResultData<List<EmployeeAppBean>> = safeApiCall { requestEmployeeApp() }

    private suspend fun requestEmployeeApp(): ResultData<List<EmployeeAppBean>> {
        // A new RetrofitClient is built for every request, so no client state is shared between
        // calls.
        val response = RetrofitClient().service.getEmployeeApp()
        // Only code 0 counts as success; any other code is passed through with the server's msg,
        // so callers must handle ErrorMessage rather than expect data.
        return if (response.code == 0) {
            ResultData.Success(data = response.data)
        } else {
            ResultData.ErrorMessage(code = response.code, message = response.msg)
        }
    }

    /**
     * 获取离线消息列表
     */
    suspend fun getOfflineMessage(): ResultData<List<ChatMessage>> = safeApiCall { requestOfflineMessage() }

    private suspend fun requestOfflineMessage(): ResultData<List<ChatMessage>> {
        val response = RetrofitClient().service.getOfflineMessage()
        return if (response.code == 0) {
            ResultData.Success(data = response.data)
        } else {
            ResultData.ErrorMessage(code = response.code, message = response.msg)
        }
    }

    /**
     * 所有批量消息
     */
    suspend fun allBatchMessage(): ResultData<Any?> = safeApiCall { requestAllBatchMessage() }

    private suspend fun requestAllBatchMessage(): ResultData<Any?> {
        val response = RetrofitClient().service.allBatchMessage()
        return if (response.code == 0) {
            ResultData.Success(data = response.data)
        } else {
            ResultData.ErrorMessage(code = response.code, message = response.msg)
        }
    }

    /**
     * 指定消息明细
     */
    suspend fun batchMessage(id: String?): ResultData<Any?> = safeApiCall { requestBatchMessage(id) }

    /**
     * The id is passed to the service as given; no check for empty or blank values happens here.
     */
    private suspend fun requestBatchMessage(id: String?): ResultData<Any?> {
        val response = RetrofitClient().service.batchMessage(id)
        return if (response.code == 0) {
            ResultData.Success(data = response.data)
        } else {
            ResultData.ErrorMessage(code = response.code, message = response.msg)
        }
    }

    /**
     * Returns ResultData<Any?>, so callers receive the data untyped and must check it themselves.
     */
    suspend fun openApn(): ResultData<Any?> {
        return safeApiCall { requestOpenApn() }
    }

    private suspend fun requestOpenApn(): ResultData<Any?> {
        val response = RetrofitClient().service.openApn()
        return if (response.code == 0) {
            ResultData.Success(data = response.data)
        } else {
            ResultData.ErrorMessage(code = response.code, message = response.msg)
        }
    }

    /**
     * Mirrors openApn: same success rule on code 0, same untyped result.
     */
    suspend fun closeApn(): ResultData<Any?> {
        return safeApiCall { requestCloseApn() }
    }

    private suspend fun requestCloseApn(): ResultData<Any?> {
        val response = RetrofitClient().service.closeApn()
        return if (response.code == 0) {
            ResultData.Success(data = response.data)
        } else {
            ResultData.ErrorMessage(code = response.code, message = response.msg)
        }
    }

    /**
     * The result carries a SwitchTenantBean; tenantId is forwarded unchanged to the request.
     */
    suspend fun switchTenant(tenantId: String?): ResultData<SwitchTenantBean> {
        return safeApiCall { requestSwitchTenant(tenantId) }
    }

    /*
     * Each public call wraps a private request in safeApiCall. The request maps a response code of 0
     * to Success with the response data, and any other code to ErrorMessage with the server's code and
     * msg.
     */

    private suspend fun requestSwitchTenant(tenantId: String?): ResultData<SwitchTenantBean> {
        // A new RetrofitClient is built on every request, so each call gets its service from a
        // fresh instance.
        val service = RetrofitClient().service
        val response = service.switchTenant(tenantId)
        // Only code 0 counts as success. Every other value, including codes the server might treat
        // as partial success, becomes ErrorMessage.
        if (response.code == 0) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.code, response.msg)
    }

    suspend fun logOut() = safeApiCall {
        requestLogOut()
    }

    private suspend fun requestLogOut(): ResultData<out Any> {
        val service = RetrofitClient().service
        val response = service.logOut()
        if (response.code == 0) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * The result is whatever safeApiCall returns around requestCalendarList.
     */
    suspend fun getCalendarList() = safeApiCall {
        requestCalendarList()
    }

    private suspend fun requestCalendarList(): ResultData<List<CalendarListBean>> {
        val service = RetrofitClient().service
        val response = service.getCalendarList()
        if (response.code == 0) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.code, response.msg)
    }

    suspend fun getMonthStatus(body: MonthStatusBody) = safeApiCall {
        requestMonthStatus(body)
    }

    private suspend fun requestMonthStatus(body: MonthStatusBody): ResultData<List<MonthStatusBean>> {
        val service = RetrofitClient().service
        val response = service.getMonthStatus(body)
        if (response.code == 0) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.code, response.msg)
    }

    suspend fun getSchedule(body: ScheduleBody) = safeApiCall {
        requestSchedule(body)
    }

    private suspend fun requestSchedule(body: ScheduleBody): ResultData<List<ScheduleBean>> {
        val service = RetrofitClient().service
        val response = service.getSchedule(body)
        if (response.code == 0) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.code, response.msg)
    }

    suspend fun getPuid(b2Id: String) = safeApiCall {
        requestPuid(b2Id)
    }

    private suspend fun requestPuid(b2Id: String): ResultData<PuidBean> {
        // The b2Id string is wrapped in a PuidBody, so the service receives a request body rather
        // than a bare parameter.
        val body = PuidBody(b2Id)
        val service = RetrofitClient().service
        val response = service.getPuid(body)
        if (response.code == 0) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * Unlike the other public calls, this one states its ResultData<PuidLoginBean> return type
     * explicitly instead of inferring it.
     */
    suspend fun puidLogin(puid: String): ResultData<PuidLoginBean> = safeApiCall {
        requestPuidLogin(puid)
    }

    /*
     * Each endpoint pairs a public suspend wrapper with a private request function that turns the
     * response envelope into a ResultData.
     */

    //PUID登录
    private suspend fun requestPuidLogin(puid: String): ResultData<PuidLoginBean> {
        val body = PuidLoginBody("PUID", puid)
        val response = RetrofitClient().service.puidLogin(body)
        return when (response.code) {
            0 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //课堂详情
    suspend fun getClassRoomDetail(id: String?): ResultData<ClassRoomDetailBean> {
        // The public methods route each request through safeApiCall, so failures thrown during the
        // call are handled there, while server-side codes are mapped by the private request
        // function.
        return safeApiCall { requestClassRoomDetail(id) }
    }

    private suspend fun requestClassRoomDetail(id: String?): ResultData<ClassRoomDetailBean> {
        // A new RetrofitClient is built on every request, so no client state is shared between
        // calls.
        val response = RetrofitClient().service.getClassRoomDetail(id)
        // Only code 0 counts as success. Any other code becomes an ErrorMessage carrying the
        // server's code and msg, and data is not read.
        return when (response.code) {
            0 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //更新课堂学习情况
    suspend fun updateClassroomStudy(classroomId: String?, lastStudyTime: String?, studentId: String?, studyDuration: Long
                                     , classId: String?,courseId: String?
    ): ResultData<Any> {
        return safeApiCall { requestUpdateClassroomStudy(classroomId, lastStudyTime, studentId, studyDuration, classId, courseId) }
    }

    private suspend fun requestUpdateClassroomStudy(classroomId: String?, lastStudyTime: String?, studentId: String?, studyDuration: Long
                                                    , classId: String?,courseId: String?
    ): ResultData<Any> {
        // The constructor arguments are positional and mostly Strings, so their order must match
        // the body's fields exactly; a swap is not caught by the type checker.
        val body=UpdateClassroomStudyBody(classroomId,lastStudyTime,studentId,studyDuration,classId,courseId)
        val response = RetrofitClient().service.updateClassroomStudy(body)
        return when (response.code) {
            0 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.code, response.msg)
        }
    }
    //学生课堂情况
    suspend fun getStudentClassroomSituation(classroomId: String?,studentId: String?,classId: String?,courseId: String?): ResultData<ClassroomSituationBean> {
        return safeApiCall { requestStudentClassroomSituation(classroomId,studentId,classId,courseId) }
    }

    private suspend fun requestStudentClassroomSituation(classroomId: String?,studentId: String?,classId: String?,courseId: String?): ResultData<ClassroomSituationBean> {
        // The service takes these ids in a different order from this method's parameters. All four
        // are Strings, so a swapped argument still compiles and silently queries the wrong record.
        val response = RetrofitClient().service.getStudentClassroomSituation(classId,classroomId,courseId,studentId)
        return when (response.code) {
            0 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    //获取评价
    suspend fun getStudentEvaluate(classId: String?, studentId: String?,relateId: String?,evaluateType: String?): ResultData<StudentEvaluateBean>{
        return  safeApiCall {requestStudentEvaluate(classId, studentId,relateId,evaluateType)}
    }
    private suspend fun requestStudentEvaluate(classId: String?, studentId: String?,relateId: String?,evaluateType: String?): ResultData<StudentEvaluateBean> {
        val response = RetrofitClient().service.getStudentEvaluate(classId, studentId,relateId,evaluateType)
        return when (response.code) {
            0 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //评价
    suspend fun studentEvaluate(classId: String?, studentId: String?, relateId: String?, evaluateType: String?,evaluateLevel:String?): ResultData<StudentEvaluateBean>{
        return  safeApiCall {requestEvaluate(classId, studentId, relateId, evaluateType,evaluateLevel)}
    }

    /*
     * Each public method wraps a private request in safeApiCall; the private one turns the server's
     * envelope into ResultData, treating only code 0 as success and passing any other code with its
     * msg through as ErrorMessage.
     */

    /**
     * Has no public wrapper, so unlike the others it is not run through safeApiCall here.
     */
    private suspend fun requestEvaluate(classId: String?, studentId: String?, relateId: String?, evaluateType: String?, evaluateLevel: String?) : ResultData<StudentEvaluateBean> {
        val body = StudentEvaluateBody(classId, studentId, relateId, evaluateType, evaluateLevel)
        // A new RetrofitClient is built on every call in this class rather than kept in a field.
        val response = RetrofitClient().service.studentEvaluate(body)
        // On code 0 the payload is handed on as returned, with no check here that data is present.
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * 点赞状态
     */
    suspend fun getStudentLike(relateId: String?, relateType: String?, studentId: String?): ResultData<StudentLikeBean> {
        // Exceptions from the request are left to safeApiCall, so callers get a ResultData instead
        // of a throw.
        return safeApiCall { requestStudentLike(relateId, relateType, studentId)}
    }

    private suspend fun requestStudentLike(relateId: String?, relateType: String?, studentId: String?) : ResultData<StudentLikeBean> {
        val response = RetrofitClient().service.getStudentLike(relateId, relateType, studentId)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * 点赞
     */
    suspend fun studentLike(relateId: String?, relateType: String?, studentId: String?, classId: String?): ResultData<Any> {
        return safeApiCall { requestLike(relateId, relateType, studentId, classId) }
    }

    private suspend fun requestLike(relateId: String?, relateType: String?, studentId: String?, classId: String?) : ResultData<Any> {
        val body = StudentLikeBody(relateId, relateType, studentId, classId)
        val response = RetrofitClient().service.studentLike(body)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * 获取章节列表
     */
    suspend fun getCourseChapter(classId: String?, courseId: String?, studentId: String?): ResultData<List<CourseCatalogueOneBean>> {
        // The chapter tree comes back as a list of top-level CourseCatalogueOneBean nodes.
        return safeApiCall { requestCourseChapter(classId, courseId, studentId) }
    }

    private suspend fun requestCourseChapter(classId: String?, courseId: String?, studentId: String?) : ResultData<List<CourseCatalogueOneBean>> {
        val response = RetrofitClient().service.getCourseChapterTree(classId, courseId, studentId)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * 课程教学计划详情
     */
    suspend fun getCoursePlanDetail(classId: String?, courseId: String?): ResultData<CoursePlanDetailBean> {
        return safeApiCall { requestCoursePlanDetail(classId, courseId) }
    }

    private suspend fun requestCoursePlanDetail(classId: String?, courseId: String?) : ResultData<CoursePlanDetailBean> {
        val response = RetrofitClient().service.getCoursePlanDetail(classId, courseId)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * 课堂提问列表
     */
    suspend fun getClassroomQuestionList(body: CourseQuestionBody): ResultData<QuestionDataBean> {
        return safeApiCall { requestClassroomQuestionList(body) }
    }

    private suspend fun requestClassroomQuestionList(body: CourseQuestionBody) : ResultData<QuestionDataBean> {
        val response = RetrofitClient().service.getClassroomQuestionList(body)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /*
     * Each public call wraps a private request in safeApiCall; the request maps the server envelope to
     * ResultData, where code 0 is the only success value.
     */

    //提交课堂教学问题
    suspend fun addClassroomQuestion(body: AddQuestionBody?): ResultData<Any> {
        return safeApiCall(
            call = { requestAddClassroomQuestion(body) }
        )
    }
    private suspend fun requestAddClassroomQuestion(body: AddQuestionBody?): ResultData<Any> {
        // A new RetrofitClient is built on every request; no client instance is kept by this
        // class.
        val response = RetrofitClient().service.addClassroomQuestion(body)
        // Any non-zero code becomes ErrorMessage carrying the server's code and msg, so callers
        // can tell server rejections apart from what safeApiCall itself returns.
        return if (response.code == 0) {
            // response.data goes through as it is, so for Any results success can carry null or an
            // unused payload.
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //课堂教学问题统计
    suspend fun getClassroomQuestionCount(body: QuestionCountBody): ResultData<QuestionCountBean> {
        return safeApiCall(
            call = { requestClassroomQuestionCount(body) }
        )
    }
    private suspend fun requestClassroomQuestionCount(body: QuestionCountBody): ResultData<QuestionCountBean> {
        val response = RetrofitClient().service.getClassroomQuestionCount(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //获取课堂教学目录知识点（分页）
    suspend fun getClassroomNodes(body: ClassroomNotesPageBody?): ResultData<ClassroomNodesBean> {
        return safeApiCall(
            call = { requestClassroomNodes(body) }
        )
    }
    private suspend fun requestClassroomNodes(body: ClassroomNotesPageBody?): ResultData<ClassroomNodesBean> {
        val response = RetrofitClient().service.getClassroomNodes(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //课堂教学目录知识点统计数
    suspend fun getClassroomNodesCount(body: ClassroomNodesBody?): ResultData<ClassroomNodesCountBean> {
        return safeApiCall(
            call = { requestClassroomNodesCount(body) }
        )
    }
    private suspend fun requestClassroomNodesCount(body: ClassroomNodesBody?): ResultData<ClassroomNodesCountBean> {
        val response = RetrofitClient().service.getClassroomNodesCount(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //添加课堂学习笔记（学生端）
    suspend fun addStudentNotes(body: AddNotesBody?): ResultData<Any> {
        return safeApiCall(
            call = { requestAddNotes(body) }
        )
    }
    private suspend fun requestAddNotes(body: AddNotesBody?): ResultData<Any> {
        val response = RetrofitClient().service.addStudentNotes(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //删除我的笔记（学生端）
    suspend fun deleteStudentNotes(body: List<String>?): ResultData<Any> {
        // The body is a plain list of note ids, sent as it is; an empty list is not checked here
        // and still goes to the server.
        return safeApiCall(call = { requestDeleteNotes(body) })
    }
    private suspend fun requestDeleteNotes(body: List<String>?): ResultData<Any> {
        val response = RetrofitClient().service.deleteStudentNotes(body)
        // Same code-0 rule as the other requests, written in short form.
        return if (response.code == 0) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.code, response.msg)
    }

    /*
     * Each public method wraps one endpoint in safeApiCall, and its private request method maps the
     * response envelope to Success or ErrorMessage the same way.
     */

    /**
     * 获取课程情况内容
     */
    suspend fun getCourseSituation(
        classId: String?, courseId: String?, studentId: String?
    ): ResultData<CourseSituationBean> {
        // Exceptions thrown by the request, such as network or parsing failures, are left for
        // safeApiCall to turn into a ResultData instead of reaching the caller.
        return safeApiCall { requestCourseSituation(classId, courseId, studentId) }
    }

    private suspend fun requestCourseSituation(
        classId: String?, courseId: String?, studentId: String?
    ): ResultData<CourseSituationBean> {
        // A new RetrofitClient is built for every call; no client or service is kept between
        // requests.
        return RetrofitClient().service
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
    suspend fun editUserInfo(body: EditUserInfoBody?): ResultData<Any> {
        return safeApiCall { requestEditUserInfo(body) }
    }

    private suspend fun requestEditUserInfo(body: EditUserInfoBody?): ResultData<Any> {
        return RetrofitClient().service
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
        return RetrofitClient().service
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
    suspend fun setPassword(body: SetPasswordBody?): ResultData<Any> {
        return safeApiCall { requestSetPassword(body) }
    }

    private suspend fun requestSetPassword(body: SetPasswordBody?): ResultData<Any> {
        return RetrofitClient().service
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
        return RetrofitClient().service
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
    suspend fun uploadFile(fileUrl: String?): ResultData<UploadFileBean> {
        return safeApiCall { requestUploadFile(fileUrl) }
    }

    private suspend fun requestUploadFile(fileUrl: String?): ResultData<UploadFileBean> {
        // The path is used as given; if no file exists there, the failure surfaces when the body
        // is written during the request, inside safeApiCall, not here.
        val file=File(fileUrl)
        val requestFile: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        // The part name "file" and the file's own name are what the server receives as the form
        // field and filename.
        val part: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        return RetrofitClient().service
            .uploadFile("DEF_USER_AVATAR",part)
            .run {
                if (code == 0) ResultData.Success(data)
                else ResultData.ErrorMessage(
                    code, msg
                )
            }
    }

    // Remote calls for reading batches, checking phone codes and mobiles, searching
    // and binding companies, and switching between person and company accounts.
    // Each public function wraps a private request function that calls the API service.

    suspend fun readBatch(ids: String?): ResultData<Any> {
        // The request is wrapped in safeApiCall so that failures thrown by the request come back
        // through ResultData to the caller.
        return safeApiCall { requestReadBatch(ids) }
    }

    private suspend fun requestReadBatch(ids: String?): ResultData<Any> {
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

    suspend fun checkPhoneCode(code: String?, key: String?): ResultData<Any> {
        return safeApiCall { requestCheckPhoneCode(code, key) }
    }

    private suspend fun requestCheckPhoneCode(code: String?, key: String?): ResultData<Any> {
        val service: ApiService = RetrofitClient().service
        // The purpose is fixed to "FORGET_PASSWORD", so this check only serves the password-reset
        // flow; other purposes need a separate call.
        val res = service.checkPhoneCode(code, key, "FORGET_PASSWORD")
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    suspend fun searchCompany(name: String?): ResultData<List<SearchCompanyBean>> {
        return safeApiCall { requestSearchCompany(name) }
    }

    private suspend fun requestSearchCompany(name: String?): ResultData<List<SearchCompanyBean>> {
        // The name is wrapped in a SearchCompanyBody because the service takes a request body
        // rather than a plain parameter.
        val body = SearchCompanyBody(name)
        val service: ApiService = RetrofitClient().service
        val res = service.searchCompany(body)
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    suspend fun bindCompany(body: BindCompanyBody?): ResultData<Any> {
        return safeApiCall { requestBindCompany(body) }
    }

    private suspend fun requestBindCompany(body: BindCompanyBody?): ResultData<Any> {
        val service: ApiService = RetrofitClient().service
        val res = service.bindCompany(body)
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    suspend fun checkMobile(mobile: String?): ResultData<Int> {
        return safeApiCall { requestCheckMobile(mobile) }
    }

    /**
     * The result type is Int, so whatever res.data holds on code 0 is passed to the caller as an
     * Int.
     */
    private suspend fun requestCheckMobile(mobile: String?): ResultData<Int> {
        val service: ApiService = RetrofitClient().service
        val res = service.checkMobile(mobile)
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    suspend fun switchPersonOrCompany(body: SwitchBody?): ResultData<SwitchBean> {
        return safeApiCall { requestSwitch(body) }
    }

    private suspend fun requestSwitch(body: SwitchBody?): ResultData<SwitchBean> {
        val service: ApiService = RetrofitClient().service
        val res = service.switchPersonOrCompany(body)
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    // Remote calls for province lookups, login logging, password change and evaluations.
    // Each public suspend function wraps a private request function in a safe API call.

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

    suspend fun changePassword(body: ChangePasswordBody?): ResultData<Any?> = safeApiCall { requestChangePassword(body) }
    private suspend fun requestChangePassword(body: ChangePasswordBody?): ResultData<Any?> {
        val res = RetrofitClient().service.changePassword(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    suspend fun addEvaluation(body: AddEvaluationBody?): ResultData<EvaluationBean?> = safeApiCall { requestAddEvaluation(body) }
    private suspend fun requestAddEvaluation(body: AddEvaluationBody?): ResultData<EvaluationBean?> {
        val res = RetrofitClient().service.addEvaluation(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /**
     * The page body decides which slice of evaluations comes back; this method passes it through
     * unchanged.
     */
    suspend fun getEvaluation(body: EvaluationPageBody?): ResultData<EvaluationPageBean?> = safeApiCall { requestGetEvaluation(body) }
    private suspend fun requestGetEvaluation(body: EvaluationPageBody?): ResultData<EvaluationPageBean?> {
        val res = RetrofitClient().service.getEvaluation(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }
}
