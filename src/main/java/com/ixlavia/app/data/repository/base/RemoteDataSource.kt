/*
 * Wraps each remote endpoint the app calls in a suspend function that returns ResultData. Every
 * public function passes a private request function to safeApiCall; that private function takes
 * the service from a newly built RetrofitClient, makes one call, and turns the response into
 * ResultData.Success with its data or ResultData.ErrorMessage with its code and msg. Several
 * requests read shared values from the base package while they run, such as the user id, token,
 * site tenant id and WeChat code, so those must be set first. Success means code 0 everywhere
 * except the PUID login, which expects 200, and the update check, which tests no code.
 */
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
import com.ixlavia.app.data.bean.CompanyBaseOrgBean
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
import com.ixlavia.app.data.bean.AcUserBean
import com.ixlavia.app.data.bean.ActivityDetailBean
import com.ixlavia.app.data.bean.body.ActivityDetailBody
import com.ixlavia.app.data.bean.body.AddVerifyBody
import com.ixlavia.app.data.bean.ApplyAuthBean
import com.ixlavia.app.data.bean.body.ApplyListBody
import com.ixlavia.app.data.bean.ApplyRecordsBean
import com.ixlavia.app.data.bean.CategoryContentBean
import com.ixlavia.app.data.bean.body.CategoryLikeBody
import com.ixlavia.app.data.bean.CategoryListBean
import com.ixlavia.app.data.bean.CategoryTabBean
import com.ixlavia.app.data.bean.body.CategoryTabBody
import com.ixlavia.app.data.bean.body.CategoryUnLikeBody
import com.ixlavia.app.data.bean.ChannelStreamBean
import com.ixlavia.app.data.bean.body.ChannelStreamBody
import com.ixlavia.app.data.bean.CheckSumBean
import com.ixlavia.app.data.bean.CommentsPageBean
import com.ixlavia.app.data.bean.body.CommentsPageBody
import com.ixlavia.app.data.bean.CompanyListBean
import com.ixlavia.app.data.bean.CompanyTreeBean
import com.ixlavia.app.data.bean.body.CompanyTreeBody
import com.ixlavia.app.data.bean.ExamActivityDetailBean
import com.ixlavia.app.data.bean.body.FeedbackBody
import com.ixlavia.app.data.bean.GroupDataBean
import com.ixlavia.app.data.bean.GroupingBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.bean.ImageBean
import com.ixlavia.app.data.bean.LiveRoomBean
import com.ixlavia.app.data.bean.body.LiveTokenBody
import com.ixlavia.app.data.bean.body.LiveViewLogBody
import com.ixlavia.app.data.bean.body.MarkNoticeBody
import com.ixlavia.app.data.bean.body.MeGroupBody
import com.ixlavia.app.data.bean.body.MeGroupIdBody
import com.ixlavia.app.data.bean.MyApplyListBean
import com.ixlavia.app.data.bean.NewSchoolDetailBean
import com.ixlavia.app.data.bean.NotReadNoticeCountBean
import com.ixlavia.app.data.bean.body.NoticeBody
import com.ixlavia.app.data.bean.NoticeDataBean
import com.ixlavia.app.data.bean.body.NoticeModelBody
import com.ixlavia.app.data.bean.PublicIpBean
import com.ixlavia.app.data.bean.body.ReadSystemMessageBody
import com.ixlavia.app.data.bean.body.ReplyCommentsBody
import com.ixlavia.app.data.bean.ReportRecordBean
import com.ixlavia.app.data.bean.SchoolDetailBean
import com.ixlavia.app.data.bean.SchoolDistrictBean
import com.ixlavia.app.data.bean.SchoolLocationBean
import com.ixlavia.app.data.bean.body.SchoolLocationBody
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.bean.body.SellSchoolBody
import com.ixlavia.app.data.bean.StudentApplyAuthBean
import com.ixlavia.app.data.bean.body.StudyProcessBody
import com.ixlavia.app.data.bean.SwitchTenantDefaultBean
import com.ixlavia.app.data.bean.body.SystemMessageBody
import com.ixlavia.app.data.bean.SystemMessageDataBean
import com.ixlavia.app.data.bean.SystemMessageRecordsBean
import com.ixlavia.app.data.bean.TemporaryBean
import com.ixlavia.app.data.bean.body.ToDoListBody
import com.ixlavia.app.data.bean.TodoListBean
import com.ixlavia.app.data.bean.UserAuthCompanyBean
import com.ixlavia.app.data.bean.VisitBean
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
 * Declares no properties, so an instance carries nothing from one call to the next. Public
 * functions are the entry points. The private request functions beside them build the bodies and
 * map the codes, and they are reached only through safeApiCall. Whatever safeApiCall does with a
 * thrown exception or a returned ResultData decides what callers finally receive.
 */
class RemoteDataSource {
    //远程网络请求数据源头

    suspend fun updateStudentSchool(body: UpdateStudentSchoolBody?): ResultData<Any> = safeApiCall {
        // The body is passed on as given, null included. Nothing in this class checks it, so any
        // validation has to happen before the call or on the server.
        requestStudentSchool(body)
    }



    private suspend fun requestStudentSchool(body: UpdateStudentSchoolBody?): ResultData<Any> {
        val response = RetrofitClient().service.updateStudentSchool(body)
        // Code 0 is the success test for this request and nearly every other one here. Any other
        // value falls into ErrorMessage with the server's code and msg kept unchanged, so callers
        // can branch on the code and show the message.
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
        // The user id is not a parameter. getUserId() is called when the request runs, so the list
        // reflects whichever user id is current at that moment. A call made before that value is
        // set sends whatever getUserId returns then.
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
        // The scanned code and the current user id travel together. searchSchoolByQrCode2 further
        // down sends the code alone, so choose between them by whether the lookup should carry the
        // signed-in user's id.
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
        // Both strings are forwarded positionally as id then status. Both are String?, so swapping
        // them at a call site still compiles; callers must keep that order.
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
        // FaceIdBody is non-null here, unlike most bodies in this class, so the compiler forces
        // callers to build one. The returned FaceIdBean arrives as Success data when the code is
        // 0.
        val response = RetrofitClient().service.createFaceId(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun checkImgCode(code: String?, key: String?): ResultData<Any> = safeApiCall {
        requestCheckImgCode(code, key)
    }



    private suspend fun requestCheckImgCode(code: String?, key: String?): ResultData<Any> {
        // Both values go to the service untouched. checkPhoneCode below sends the same pair plus a
        // fixed FORGET_PASSWORD string as a third argument; this variant sends no such third
        // value.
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
        // The success type is String?, so a Success may carry null. Callers reading the duration
        // must handle that case as well as ErrorMessage.
        return safeApiCall { requestStudyDuration(body) }
    }

    private suspend fun requestStudyDuration(body: StudyDurationBody?): ResultData<String?> {
        val response = RetrofitClient().service.getStudyDuration(body)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(
            response.code,
            response.msg
        )
    }

    /**
     * The result type is ClassSettingBean?, so a successful response with no data is passed up as
     * Success(null) rather than as an error.
     */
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
        // The invite code is sent as given. The declared InviteCodeBean? allows a Success with
        // null data, so Success alone does not guarantee a bean is present.
        val response = RetrofitClient().service.verifyInviteCode(code)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(
            response.code,
            response.msg
        )
    }

    suspend fun applyCompany(body: ApplyCompanyBody?): ResultData<Any?> {
        return safeApiCall { requestApplyCompany(body) }
    }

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

    private suspend fun requestMyApply(): ResultData<CompanyApplyBean?> {
        // No argument is sent, so which application record comes back is decided outside this
        // request. The declared CompanyApplyBean? lets a Success carry null.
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
        // The body holds the fixed string REFRESH_TOKEN, the value of the shared token as read at
        // this moment, and the same ANDROID and H5_NORMAL strings the login bodies use. If token
        // has not been set yet, whatever it currently holds is what gets sent.
        val body =
            RefreshTokenBody("REFRESH_TOKEN", token, "ANDROID", "H5_NORMAL")
        // On code 0 the User in data is returned as Success. Nothing in this class writes token
        // back, so storing any new credentials is up to whoever calls refreshToken.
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
        return safeApiCall { requestTenantBase(tenantId) }
    }

    private suspend fun requestTenantBase(
        tenantId: String?
    ): ResultData<TenantBaseBean> {
        // tenantId may be null and is forwarded as is. The TenantBaseBean from data is returned
        // only when the code is 0.
        val response =
            RetrofitClient().service.getTenantBase(tenantId)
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
        // Unlike the other requests, the whole result of checkUpdate is wrapped as Success with no
        // code test, and the declared type shows that result is itself an AppUpdateBean. A failure
        // can reach the caller only through safeApiCall, so whether an update exists must be read
        // from the bean's own fields.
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
        // LoginPuidBody carries only the puid, which is non-null. Compare puidLogin, which sends a
        // PuidLoginBody with a fixed PUID string and expects a different bean.
        val body = LoginPuidBody(puid)
        val response = RetrofitClient().service.loginPuid(body)
        // This is the one request that treats 200 as success. A response with code 0 lands in
        // ErrorMessage here, so this check differs from every neighbouring mapping.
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
        // LoginBody is filled positionally: username, password, the fixed string PASSWORD, three
        // nulls, then ANDROID and H5_NORMAL. Its layout differs from PasswordLoginBody, used by
        // passwordLogin, so the two argument lists cannot be swapped.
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
        return safeApiCall { requestUserInfo2() }
    }

    private suspend fun requestUserInfo2(): ResultData<UserInfo2> {
        // Takes no user id. Compare getUserInfo, which asks for a specific userId and yields
        // UserInfo instead of UserInfo2.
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
        // Success carries a User, the same type returned by login, smsLogin, passwordLogin,
        // weChatLogin and refreshToken.
        val response = RetrofitClient().service.register(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * These five public entry points are declared together, and their private requests follow
     * after them. Each pair is tied only by the call inside safeApiCall, so renaming a private
     * function means updating the matching wrapper here.
     */
    suspend fun customerApply(body: CustomerApplyBody?): ResultData<Any?> {
        return safeApiCall { requestCustomerApply(body) }
    }

    /**
     * Takes no arguments; the fixed string CUSTOMER_SCALE is supplied inside requestScale.
     */
    suspend fun getScale(): ResultData<List<ScaleBean>> {
        return safeApiCall { requestScale() }
    }

    /**
     * parentId may be null and goes to the service unchanged. Which areas a null parent yields is
     * decided outside this class.
     */
    suspend fun getArea(parentId: String?): ResultData<List<AreaBean>> {
        return safeApiCall { requestArea(parentId) }
    }

    suspend fun getIndustry(): ResultData<List<IndustryBean>> {
        return safeApiCall { requestIndustry() }
    }

    suspend fun smsLogin(mobile: String?, sms: String?): ResultData<User> {
        return safeApiCall { requestSmsLogin(mobile, sms) }
    }

    /**
     * code and key default to null, so a plain mobile-and-password login leaves those two body
     * slots empty. Passing them fills the fourth and fifth positions of PasswordLoginBody.
     */
    suspend fun passwordLogin(mobile: String?, password: String?, code: String? = null, key: String? = null): ResultData<User> {
        return safeApiCall { requestPasswordLogin(mobile, password, code, key) }
    }

    private suspend fun requestCustomerApply(body: CustomerApplyBody?): ResultData<Any?> {
        val apiResponse = RetrofitClient().service.customerApply(body)
        // A when on the code with a single 0 branch and an else gives the same two outcomes as the
        // if-based requests. Treating another code as success would mean adding a branch here.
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
        // The fixed string CUSTOMER_SCALE is the only argument. The list of ScaleBean comes back
        // as Success data on code 0.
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
        // SmsLoginBody takes eleven positional values: two nulls, the fixed string
        // MOBILE_LOGIN_REGISTER, the sms code, two nulls, the mobile, two nulls, then ANDROID and
        // H5_NORMAL. Moving a value by one place may still compile, so the positions must be kept
        // exactly.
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

    private suspend fun requestPasswordLogin(mobile: String?, password: String?, code: String?, key: String?): ResultData<User> {
        // PasswordLoginBody also takes eleven values but in another layout: mobile first, password
        // second, the fixed string PASSWORD third, then code and key, four nulls, and the ANDROID
        // and H5_NORMAL strings. mobile sits first here but seventh in SmsLoginBody.
        val passwordLoginBody = PasswordLoginBody(
            mobile, password, "PASSWORD", code, key, null, null, null,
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

    suspend fun weChatLogin() = safeApiCall {
        // This wrapper, like several later ones, declares no return type. Kotlin infers it from
        // safeApiCall and the private function's ResultData type, so changing a private signature
        // also changes the public one without any edit here.
        requestWeChatLogin()
    }

    private suspend fun requestWeChatLogin(): ResultData<User> {
        val appId = BaseConstants.WECHAT_APP_ID

        // getWeChatCode() is read when the request runs, so the value it returns at that moment is
        // the one sent. This function takes no code from its caller.
        val code = getWeChatCode()

        // The body pairs the fixed string WXOPEN_OAUTH2 with the app id constant from
        // BaseConstants, the code just read, and the ANDROID and H5_NORMAL strings shared with the
        // other login bodies.
        val bean =
            WeChatLoginBody("WXOPEN_OAUTH2", appId, code, "ANDROID", "H5_NORMAL")
        val response = RetrofitClient().service.weChatLogin(
            bean
        )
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

        // BindWeChatBody carries only the app id and the code, with no third string. bindWx
        // further down uses a BindWxBody that also sends WXOPEN_OAUTH2, and it goes to a different
        // service call.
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
        // Looks up the WX user by the app id constant and the current user id, both resolved at
        // request time; no caller input is involved.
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
        // All three values are resolved at request time: the app id constant, the stored WeChat
        // code, and the fixed string WXOPEN_OAUTH2.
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
        // Unbinding sends the app id and the current user id instead of a WeChat code, so it does
        // not depend on what getWeChatCode holds.
        val bean = UnBindWxBody(BaseConstants.WECHAT_APP_ID,getUserId())
        val response = RetrofitClient().service.unBindWx(bean)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        }else{
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    suspend fun sendSms(mobile:String?,type:String?) = safeApiCall {
        requestSendSms(mobile,type)
    }

    private suspend fun requestSendSms(mobile: String?, type: String?): ResultData<Any> {
        val service = RetrofitClient().service
        // mobile and type are forwarded in that order, both possibly null. This class supplies no
        // default for type.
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
        return safeApiCall { requestCompanyList() }
    }

    /** 获取公司列表异步请求 */
    private suspend fun requestCompanyList(): ResultData<List<CompanyBean>> {
        val response = RetrofitClient().service.getUserCompanyList()
        return if (response.code == 0) {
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
        // Builds a CheckSmsBody from two non-null strings and posts it to forgetPasswordCheckSms.
        // This check goes to that endpoint whichever screen calls checkSms.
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
        // The same password value fills two slots of PasswordResetBody after mobile and sms,
        // matching the pattern in requestRegister.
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
        // userId is chosen by the caller and may be null. Compare getUserInfo2, which sends
        // nothing and returns UserInfo2.
        val response = RetrofitClient().service.getUserInfo(userId)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    // 获取组织树
    suspend fun getOrgTree(body: OrgTreeBody = OrgTreeBody(null)): ResultData<List<OrgTreeBean>> {
        // The default builds OrgTreeBody(null), so calling with no argument sends that field
        // unset. getContactOrgTree has no such default.
        return safeApiCall { requestOrgTree(body) }
    }

    /** 获取组织树异步请求 */
    private suspend fun requestOrgTree(body: OrgTreeBody): ResultData<List<OrgTreeBean>> {
        // requestBody is the same object as body; nothing is copied or changed before sending.
        val requestBody = body
        val response = RetrofitClient().service.getOrgTree(requestBody)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }

    // 获取通讯录组织树
    suspend fun getContactOrgTree(body: OrgTreeBody): ResultData<CompanyBaseOrgBean> {
        return safeApiCall { requestContactOrgTree(body) }
    }

    /** 获取通讯录组织树异步请求 */
    private suspend fun requestContactOrgTree(body: OrgTreeBody): ResultData<CompanyBaseOrgBean> {
        // Takes the same OrgTreeBody type as getOrgTree but calls another endpoint, and it returns
        // a single CompanyBaseOrgBean rather than a list.
        val response = RetrofitClient().service.getContactOrgTree(body)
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
        val model = OrgEmployeeModelBody(orgIdList)
        // The first two values of OrgEmployeeBody are fixed at 1 and 1000, and callers cannot set
        // them. Only the org id list varies, wrapped in OrgEmployeeModelBody; a null list is
        // wrapped as is.
        val requestBody = OrgEmployeeBody(1,1000,model)
        val response = RetrofitClient().service.getOrgEmployee(requestBody)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code,response.msg)
        }
    }


//    将接口数据封装在 AppResponse 中，成功时返回 ResultData.Success(data)，失败时返回 ResultData.ErrorMessage(code, msg)
//    只有在 code = 0 时，才返回数据

    /**
     * 获取员工应用列表
     */
    suspend fun getEmployeeApp(): ResultData<List<EmployeeAppBean>> = safeApiCall { requestEmployeeApp() }

    private suspend fun requestEmployeeApp(): ResultData<List<EmployeeAppBean>> {
        val response = RetrofitClient().service.getEmployeeApp()
        return if (response.code == 0) {
            // Named arguments data, code and message pin each value to its ResultData parameter.
            // The mapping matches the positional form used elsewhere.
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
        // The offline messages come typed as ChatMessage from the im data.db package, so this
        // request ties the remote layer to that module's message class.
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

    private suspend fun requestBatchMessage(id: String?): ResultData<Any?> {
        // id may be null and is forwarded unchanged. allBatchMessage above fetches without any id.
        val response = RetrofitClient().service.batchMessage(id)
        return if (response.code == 0) {
            ResultData.Success(data = response.data)
        } else {
            ResultData.ErrorMessage(code = response.code, message = response.msg)
        }
    }

    suspend fun openApn(): ResultData<Any?> {
        return safeApiCall { requestOpenApn() }
    }

    private suspend fun requestOpenApn(): ResultData<Any?> {
        // openApn and closeApn take no arguments and differ only in the service call they make.
        // Both return Any? data, so telling Success from ErrorMessage is the main signal for
        // callers.
        val response = RetrofitClient().service.openApn()
        return if (response.code == 0) {
            ResultData.Success(data = response.data)
        } else {
            ResultData.ErrorMessage(code = response.code, message = response.msg)
        }
    }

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

    suspend fun switchTenant(tenantId: String?): ResultData<SwitchTenantBean> {
        return safeApiCall { requestSwitchTenant(tenantId) }
    }


    private suspend fun requestSwitchTenant(tenantId: String?): ResultData<SwitchTenantBean> {
        val service = RetrofitClient().service
        val response = service.switchTenant(tenantId)
        // The early-return style here and in the next several requests works like the if/else
        // form: code 0 returns Success, and every other code falls through to ErrorMessage.
        if (response.code == 0) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.code, response.msg)
    }

    suspend fun logOut() = safeApiCall {
        requestLogOut()
    }

    /**
     * The out projection on ResultData lets this function return a Success whose data is any
     * subtype of Any without naming it.
     */
    private suspend fun requestLogOut(): ResultData<out Any> {
        val service = RetrofitClient().service
        val response = service.logOut()
        if (response.code == 0) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.code, response.msg)
    }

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
        // getMonthStatus and getSchedule take non-null bodies, so callers must build one each
        // time. The bodies are passed without change.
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
        // Wraps the non-null b2Id in PuidBody. The PuidBean this returns comes from its own
        // endpoint, apart from the two PUID login requests.
        val body = PuidBody(b2Id)
        val service = RetrofitClient().service
        val response = service.getPuid(body)
        if (response.code == 0) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.code, response.msg)
    }

    suspend fun puidLogin(puid: String): ResultData<PuidLoginBean> = safeApiCall {
        requestPuidLogin(puid)
    }


    //PUID登录
    private suspend fun requestPuidLogin(puid: String): ResultData<PuidLoginBean> {
        // PuidLoginBody pairs the fixed string PUID with the puid. Success here is the usual code
        // 0, unlike loginPuid, which checks 200.
        val body = PuidLoginBody("PUID", puid)
        val response = RetrofitClient().service.puidLogin(body)
        return when (response.code) {
            0 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //课堂详情
    suspend fun getClassRoomDetail(id: String?): ResultData<ClassRoomDetailBean> {
        return safeApiCall { requestClassRoomDetail(id) }
    }

    private suspend fun requestClassRoomDetail(id: String?): ResultData<ClassRoomDetailBean> {
        val response = RetrofitClient().service.getClassRoomDetail(id)
        return when (response.code) {
            0 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    //更新课堂学习情况
    suspend fun updateClassroomStudy(classroomId: String?, lastStudyTime: String?, studentId: String?, studyDuration: Long
                                     , classId: String?,courseId: String?, learnIp: String? = null, isFinishedVideo: Int? = null
    ): ResultData<Any> {
        // learnIp and isFinishedVideo default to null, so calls without them still compile. The
        // other six values are required, and studyDuration is a non-null Long.
        return safeApiCall { requestUpdateClassroomStudy(classroomId, lastStudyTime, studentId, studyDuration, classId, courseId, learnIp, isFinishedVideo) }
    }

    private suspend fun requestUpdateClassroomStudy(classroomId: String?, lastStudyTime: String?, studentId: String?, studyDuration: Long
                                                    , classId: String?,courseId: String?, learnIp: String?, isFinishedVideo: Int?
    ): ResultData<Any> {
        // All eight values go positionally into UpdateClassroomStudyBody in parameter order:
        // classroomId, lastStudyTime, studentId, studyDuration, classId, courseId, learnIp,
        // isFinishedVideo.
        val body=UpdateClassroomStudyBody(classroomId,lastStudyTime,studentId,studyDuration,classId,courseId,learnIp,isFinishedVideo)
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
        // The service receives the ids in a different order from this function's parameters:
        // classId, classroomId, courseId, studentId. All four are String?, so a mismatch between
        // the two orders would still compile; keep this mapping aligned if either signature
        // changes.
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
        // The four values are passed in parameter order: classId, studentId, relateId,
        // evaluateType.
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


    private suspend fun requestEvaluate(classId: String?, studentId: String?, relateId: String?, evaluateType: String?, evaluateLevel: String?) : ResultData<StudentEvaluateBean> {
        // StudentEvaluateBody adds evaluateLevel to the four values used by getStudentEvaluate.
        // The reply is the same StudentEvaluateBean type.
        val body = StudentEvaluateBody(classId, studentId, relateId, evaluateType, evaluateLevel)
        val response = RetrofitClient().service.studentEvaluate(body)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * 点赞状态
     */
    suspend fun getStudentLike(relateId: String?, relateType: String?, studentId: String?): ResultData<StudentLikeBean> {
        return safeApiCall { requestStudentLike(relateId, relateType, studentId)}
    }

    private suspend fun requestStudentLike(relateId: String?, relateType: String?, studentId: String?) : ResultData<StudentLikeBean> {
        // Reading the like state needs only relateId, relateType and studentId. studentLike below
        // also sends classId.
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
        // StudentLikeBody carries relateId, relateType, studentId and classId in that order. The
        // data is returned as Any.
        val body = StudentLikeBody(relateId, relateType, studentId, classId)
        val response = RetrofitClient().service.studentLike(body)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }

    /**
     * 获取章节列表
     */
    suspend fun getCourseChapter(classId: String?, courseId: String?, studentId: String?): ResultData<List<CourseCatalogueOneBean>> {
        return safeApiCall { requestCourseChapter(classId, courseId, studentId) }
    }

    private suspend fun requestCourseChapter(classId: String?, courseId: String?, studentId: String?) : ResultData<List<CourseCatalogueOneBean>> {
        // The service call is getCourseChapterTree, and the three ids go in parameter order:
        // classId, courseId, studentId.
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
        // CourseQuestionBody is non-null and forwarded whole. QuestionDataBean comes back as the
        // single Success value.
        val response = RetrofitClient().service.getClassroomQuestionList(body)
        return if (response.code == 0) ResultData.Success(response.data) else ResultData.ErrorMessage(response.code, response.msg)
    }


    //提交课堂教学问题
    suspend fun addClassroomQuestion(body: AddQuestionBody?): ResultData<Any> {
        // Passes the request through the named call argument of safeApiCall. This does the same as
        // passing the lambda positionally, as most functions here do.
        return safeApiCall(
            call = { requestAddClassroomQuestion(body) }
        )
    }
    private suspend fun requestAddClassroomQuestion(body: AddQuestionBody?): ResultData<Any> {
        val response = RetrofitClient().service.addClassroomQuestion(body)
        return if (response.code == 0) {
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
        return safeApiCall(call = { requestDeleteNotes(body) })
    }
    private suspend fun requestDeleteNotes(body: List<String>?): ResultData<Any> {
        // The list of ids is sent as the whole body. A null or empty list is forwarded unchanged,
        // and what happens to it then is decided outside this class.
        val response = RetrofitClient().service.deleteStudentNotes(body)
        return if (response.code == 0) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.code, response.msg)
    }


    /**
     * 获取课程情况内容
     */
    suspend fun getCourseSituation(
        classId: String?, courseId: String?, studentId: String?
    ): ResultData<CourseSituationBean> {
        return safeApiCall { requestCourseSituation(classId, courseId, studentId) }
    }

    private suspend fun requestCourseSituation(
        classId: String?, courseId: String?, studentId: String?
    ): ResultData<CourseSituationBean> {
        // run makes the service response the receiver, so code, data and msg refer to its
        // properties. The result is the same two-way mapping as in the other requests.
        return RetrofitClient().service
            .getCourseSituation(classId, courseId, studentId)
            .run {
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
        // ChangeMobileBody is non-null, unlike the bodies of editUserInfo and setPassword, which
        // may be null.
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
        // The list of ExcludesBody is sent as the body, and one DictDataBean comes back for the
        // whole list.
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
        // A null fileUrl makes the File constructor throw a NullPointerException before any
        // request is made. That exception then meets whatever safeApiCall does with failures.
        val file=File(fileUrl)
        // The media type is parsed with toMediaTypeOrNull. OkHttp reads the file's bytes only when
        // it writes the body, so the file must still exist and be readable when the call is sent.
        val requestFile: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        // The form field is named file, and the part's filename is the file's own name, not the
        // full path.
        val part: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        // DEF_USER_AVATAR is sent beside the part. updateImage at the end of the class builds the
        // same kind of part but sends FEEDBACK and returns ImageBean instead of UploadFileBean.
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
        return safeApiCall { requestReadBatch(ids) }
    }

    private suspend fun requestReadBatch(ids: String?): ResultData<Any> {
        val service: ApiService = RetrofitClient().service
        val res = service.readBatch(ids)
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    suspend fun checkPhoneCode(code: String?, key: String?): ResultData<Any> {
        return safeApiCall { requestCheckPhoneCode(code, key) }
    }

    private suspend fun requestCheckPhoneCode(code: String?, key: String?): ResultData<Any> {
        val service: ApiService = RetrofitClient().service
        // The third argument is fixed at FORGET_PASSWORD, so callers cannot pick another value.
        // checkImgCode sends the same code and key without it.
        val res = service.checkPhoneCode(code, key, "FORGET_PASSWORD")
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    suspend fun searchCompany(name: String?): ResultData<List<SearchCompanyBean>> {
        return safeApiCall { requestSearchCompany(name) }
    }

    private suspend fun requestSearchCompany(name: String?): ResultData<List<SearchCompanyBean>> {
        // The name is wrapped in SearchCompanyBody. A null or empty name is not filtered out
        // before the search.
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

    private suspend fun requestCheckMobile(mobile: String?): ResultData<Int> {
        val service: ApiService = RetrofitClient().service
        // The success type is Int, taken from data. This class does not interpret the number.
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
        // SwitchBody may be null. The returned SwitchBean is the only Success value.
        val res = service.switchPersonOrCompany(body)
        return if (res.code == 0) ResultData.Success(res.data) else ResultData.ErrorMessage(
            res.code, res.msg
        )
    }

    // Remote calls for province lookups, login logging, password change and evaluations.
    // Each public suspend function wraps a private request function in a safe API call.

    suspend fun operateProvince(): ResultData<List<ProvinceBean>?> = safeApiCall { requestOperateProvince() }
    private suspend fun requestOperateProvince(): ResultData<List<ProvinceBean>?> {
        val res = RetrofitClient().service.operateProvince()
        // Code 0 returns Success, and the final line handles every other code. The declared
        // List<ProvinceBean>? lets a Success hold null.
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    suspend fun operateProvinceCode(): ResultData<String?> = safeApiCall { requestProvinceCode() }
    private suspend fun requestProvinceCode(): ResultData<String?> {
        // The argument passed to operateProvinceCode is a fixed string, and callers cannot supply
        // another. The String? result comes back as Success data.
        val res = RetrofitClient().service.operateProvinceCode("1111")
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    suspend fun loginLog(): ResultData<Any?> = safeApiCall { requestLoginLog() }
    private suspend fun requestLoginLog(): ResultData<Any?> {
        // siteTenantId is read from the base package when the log request runs, so it must hold
        // the intended value at that moment. The caller passes nothing.
        val res = RetrofitClient().service.loginLog(siteTenantId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    suspend fun changePassword(body: ChangePasswordBody?): ResultData<Any?> = safeApiCall { requestChangePassword(body) }
    private suspend fun requestChangePassword(body: ChangePasswordBody?): ResultData<Any?> {
        // ChangePasswordBody is a different type from SetPasswordBody, used by setPassword, and
        // from the PasswordResetBody built in requestResetPassword. Each goes to its own service
        // call.
        val res = RetrofitClient().service.changePassword(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    suspend fun addEvaluation(body: AddEvaluationBody?): ResultData<EvaluationBean?> = safeApiCall { requestAddEvaluation(body) }
    private suspend fun requestAddEvaluation(body: AddEvaluationBody?): ResultData<EvaluationBean?> {
        // The created evaluation comes back as EvaluationBean?, so Success can carry null.
        val res = RetrofitClient().service.addEvaluation(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    suspend fun getEvaluation(body: EvaluationPageBody?): ResultData<EvaluationPageBean?> = safeApiCall { requestGetEvaluation(body) }
    private suspend fun requestGetEvaluation(body: EvaluationPageBody?): ResultData<EvaluationPageBean?> {
        val res = RetrofitClient().service.getEvaluation(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    // Remote calls of the other versions' screens (cloud campus, address book, notices, live
    // classes, feedback), in the same pattern: safeApiCall around a private request that maps
    // code 0 to Success and any other code to ErrorMessage.

    //==================通讯录、分组==================

    /** 获取分组，body 为字典父级key列表 */
    suspend fun getGrouping(body: List<GroupingBody>?): ResultData<GroupingBean> = safeApiCall { requestGetGrouping(body) }
    private suspend fun requestGetGrouping(body: List<GroupingBody>?): ResultData<GroupingBean> {
        // The list may be null and is sent as the whole body. One GroupingBean comes back for it.
        val res = RetrofitClient().service.getGrouping(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 获取所有企业 */
    suspend fun getAllCompany(): ResultData<List<CompanyListBean>> = safeApiCall { requestGetAllCompany() }
    private suspend fun requestGetAllCompany(): ResultData<List<CompanyListBean>> {
        // Takes no input and returns CompanyListBean items, a different type from the CompanyBean
        // list of getUserCompanyList.
        val res = RetrofitClient().service.getAllCompany()
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 按手机号或用户名搜索用户云信账号 */
    suspend fun searchUserAccid(mobileOrUsername: String?): ResultData<AcUserBean> = safeApiCall { requestSearchUserAccid(mobileOrUsername) }
    private suspend fun requestSearchUserAccid(mobileOrUsername: String?): ResultData<AcUserBean> {
        // One string is sent for both mobile and username, unchanged. Nothing here tells the two
        // apart.
        val res = RetrofitClient().service.searchUserAccid(mobileOrUsername)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 公司通讯录树 */
    suspend fun getCompanyTree(body: CompanyTreeBody?): ResultData<CompanyTreeBean> = safeApiCall { requestGetCompanyTree(body) }
    private suspend fun requestGetCompanyTree(body: CompanyTreeBody?): ResultData<CompanyTreeBean> {
        val res = RetrofitClient().service.getCompanyTree(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 查询我的群组 */
    suspend fun getMeGroup(current: Int, size: Int, createdOrgId: String?, tenantId: String?): ResultData<GroupDataBean> = safeApiCall { requestGetMeGroup(current, size, createdOrgId, tenantId) }
    private suspend fun requestGetMeGroup(current: Int, size: Int, createdOrgId: String?, tenantId: String?): ResultData<GroupDataBean> {
        // current and size sit at the top level of MeGroupBody, while createdOrgId and tenantId
        // are nested inside MeGroupIdBody. Either id may be null.
        val body = MeGroupBody(current, size, MeGroupIdBody(createdOrgId, tenantId))
        val res = RetrofitClient().service.getMeGroup(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    //==================公司==================

    /** 分页查询我的申请记录 */
    suspend fun getMyApplyList(body: ApplyListBody?): ResultData<MyApplyListBean> = safeApiCall { requestGetMyApplyList(body) }
    private suspend fun requestGetMyApplyList(body: ApplyListBody?): ResultData<MyApplyListBean> {
        val res = RetrofitClient().service.getMyApplyList(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 我加入的公司 */
    suspend fun getMyCompanyList(): ResultData<List<ApplyRecordsBean>> = safeApiCall { requestGetMyCompanyList() }
    private suspend fun requestGetMyCompanyList(): ResultData<List<ApplyRecordsBean>> {
        val res = RetrofitClient().service.getMyCompanyList()
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 用户已认证的集团分校 */
    suspend fun getUserAuthCompanyList(userId: String?): ResultData<List<UserAuthCompanyBean>> = safeApiCall { requestGetUserAuthCompanyList(userId) }
    private suspend fun requestGetUserAuthCompanyList(userId: String?): ResultData<List<UserAuthCompanyBean>> {
        // userId is passed in by the caller here rather than read through getUserId.
        val res = RetrofitClient().service.getUserAuthCompanyList(userId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 切换默认学校 */
    suspend fun switchTenantDefault(tenantId: String?): ResultData<SwitchTenantDefaultBean> = safeApiCall { requestSwitchTenantDefault(tenantId) }
    private suspend fun requestSwitchTenantDefault(tenantId: String?): ResultData<SwitchTenantDefaultBean> {
        // switchTenantDefault calls a separate endpoint from switchTenant above and returns
        // SwitchTenantDefaultBean, not SwitchTenantBean.
        val res = RetrofitClient().service.switchTenantDefault(tenantId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 提交认证申请 */
    suspend fun addVerify(body: AddVerifyBody?): ResultData<Any> = safeApiCall { requestAddVerify(body) }
    private suspend fun requestAddVerify(body: AddVerifyBody?): ResultData<Any> {
        val res = RetrofitClient().service.addVerify(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 查询认证申请 */
    suspend fun getApplyAuth(userId: String?, tenantId: String?): ResultData<ApplyAuthBean> = safeApiCall { requestGetApplyAuth(userId, tenantId) }
    private suspend fun requestGetApplyAuth(userId: String?, tenantId: String?): ResultData<ApplyAuthBean> {
        // Both ids are caller-supplied and may be null. They go to the service in the order
        // userId, tenantId.
        val res = RetrofitClient().service.getApplyAuth(userId, tenantId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 已申请云校园记录，按日期分组 */
    suspend fun queryApplyRecords(userId: String?): ResultData<HashMap<String, List<StudentApplyAuthBean>>> = safeApiCall { requestQueryApplyRecords(userId) }
    private suspend fun requestQueryApplyRecords(userId: String?): ResultData<HashMap<String, List<StudentApplyAuthBean>>> {
        // The map is passed up as received. HashMap does not keep key order, so callers that list
        // groups in order need to sort the keys themselves.
        val res = RetrofitClient().service.queryApplyRecords(userId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 已申请云校园记录（列表） */
    suspend fun queryApplyRecords2(userId: String?): ResultData<List<StudentApplyAuthBean>> = safeApiCall { requestQueryApplyRecords2(userId) }
    private suspend fun requestQueryApplyRecords2(userId: String?): ResultData<List<StudentApplyAuthBean>> {
        // Takes the same user id input as queryApplyRecords, but the records come as one flat list
        // instead of a map.
        val res = RetrofitClient().service.queryApplyRecords2(userId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    //==================云校园==================

    /** 学校用户登录 */
    suspend fun schoolUserLogin(body: SchoolUserLoginBody?): ResultData<Any> = safeApiCall { requestSchoolUserLogin(body) }
    private suspend fun requestSchoolUserLogin(body: SchoolUserLoginBody?): ResultData<Any> {
        val res = RetrofitClient().service.schoolUserLogin(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 学校用户登录，返回访问身份 */
    suspend fun schoolUserLogin2(body: SchoolUserLoginBody?): ResultData<VisitBean> = safeApiCall { requestSchoolUserLogin2(body) }
    private suspend fun requestSchoolUserLogin2(body: SchoolUserLoginBody?): ResultData<VisitBean> {
        // Takes the same body type as schoolUserLogin. That one returns Any data, while this one
        // returns a VisitBean.
        val res = RetrofitClient().service.schoolUserLogin2(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 根据二维码查询学校（不带用户ID） */
    suspend fun searchSchoolByQrCode2(qrCode: String?): ResultData<SchoolBean> = safeApiCall { requestSearchSchoolByQrCode2(qrCode) }
    private suspend fun requestSearchSchoolByQrCode2(qrCode: String?): ResultData<SchoolBean> {
        // Only the QR code is sent; unlike searchSchoolByQrCode, no user id is added.
        val res = RetrofitClient().service.searchSchoolByQrCode2(qrCode)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 按名称搜索我的学校 */
    suspend fun getMySchool2(tenantName: String?): ResultData<List<SchoolBean>> = safeApiCall { requestGetMySchool2(tenantName) }
    private suspend fun requestGetMySchool2(tenantName: String?): ResultData<List<SchoolBean>> {
        // Like getMySchool, the user id is read at request time; tenantName narrows the list.
        val res = RetrofitClient().service.getMySchool2(getUserId(), tenantName)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 我的云校园 */
    suspend fun queryMySchool(userId: String?): ResultData<List<SchoolBean>> = safeApiCall { requestQueryMySchool(userId) }
    private suspend fun requestQueryMySchool(userId: String?): ResultData<List<SchoolBean>> {
        // queryMySchool takes the user id as a parameter, while getMySchool and getMySchool2 read
        // it through getUserId.
        val res = RetrofitClient().service.queryMySchool(userId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 移除我的云校园 */
    suspend fun removeMySchool(userId: String?, schoolId: String?): ResultData<Any> = safeApiCall { requestRemoveMySchool(userId, schoolId) }
    private suspend fun requestRemoveMySchool(userId: String?, schoolId: String?): ResultData<Any> {
        // Both ids are forwarded in the order userId, schoolId, and the Any data is returned on
        // success.
        val res = RetrofitClient().service.removeMySchool(userId, schoolId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 上架（公开）的学校 */
    suspend fun sellSchool(body: SellSchoolBody?): ResultData<List<SchoolBean>> = safeApiCall { requestSellSchool(body) }
    private suspend fun requestSellSchool(body: SellSchoolBody?): ResultData<List<SchoolBean>> {
        val res = RetrofitClient().service.sellSchool(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 平台推荐学校 */
    suspend fun queryPlatformTenants(userId: String?, tenantId: String?): ResultData<List<SchoolBean>> = safeApiCall { requestQueryPlatformTenants(userId, tenantId) }
    private suspend fun requestQueryPlatformTenants(userId: String?, tenantId: String?): ResultData<List<SchoolBean>> {
        val res = RetrofitClient().service.queryPlatformTenants(userId, tenantId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 按名称搜索平台推荐学校 */
    suspend fun queryPlatformTenants2(userId: String?, tenantId: String?, tenantName: String?): ResultData<List<SchoolBean>> = safeApiCall { requestQueryPlatformTenants2(userId, tenantId, tenantName) }
    private suspend fun requestQueryPlatformTenants2(userId: String?, tenantId: String?, tenantName: String?): ResultData<List<SchoolBean>> {
        // Adds tenantName to the same two ids as queryPlatformTenants, in the order userId,
        // tenantId, tenantName.
        val res = RetrofitClient().service.queryPlatformTenants2(userId, tenantId, tenantName)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 临时访问过的学校 */
    suspend fun queryTenantList(userId: String?): ResultData<List<TemporaryBean>> = safeApiCall { requestQueryTenantList(userId) }
    private suspend fun requestQueryTenantList(userId: String?): ResultData<List<TemporaryBean>> {
        val res = RetrofitClient().service.queryTenantList(userId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 按名称搜索临时访问过的学校 */
    suspend fun queryTenantList2(userId: String?, tenantName: String?): ResultData<List<TemporaryBean>> = safeApiCall { requestQueryTenantList2(userId, tenantName) }
    private suspend fun requestQueryTenantList2(userId: String?, tenantName: String?): ResultData<List<TemporaryBean>> {
        val res = RetrofitClient().service.queryTenantList2(userId, tenantName)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 临时访问记录，按日期分组 */
    suspend fun queryTemporaryList(userId: String?): ResultData<HashMap<String, List<TemporaryBean>>> = safeApiCall { requestQueryTemporaryList(userId) }
    private suspend fun requestQueryTemporaryList(userId: String?): ResultData<HashMap<String, List<TemporaryBean>>> {
        // queryTenantList returns a flat list of TemporaryBean, and queryTenantList2 adds
        // tenantName. This one returns a HashMap of lists, whose key order is not kept.
        val res = RetrofitClient().service.queryTemporaryList(userId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 校园详情 */
    suspend fun getInfoByTenantId(tenantId: String?): ResultData<SchoolDetailBean> = safeApiCall { requestGetInfoByTenantId(tenantId) }
    private suspend fun requestGetInfoByTenantId(tenantId: String?): ResultData<SchoolDetailBean> {
        val res = RetrofitClient().service.getInfoByTenantId(tenantId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 多校详情 */
    suspend fun querySchoolDetail(tenantId: String?): ResultData<NewSchoolDetailBean> = safeApiCall { requestQuerySchoolDetail(tenantId) }
    private suspend fun requestQuerySchoolDetail(tenantId: String?): ResultData<NewSchoolDetailBean> {
        // getInfoByTenantId and querySchoolDetail both take only tenantId, but they call different
        // endpoints and return different beans: SchoolDetailBean and NewSchoolDetailBean.
        val res = RetrofitClient().service.querySchoolDetail(tenantId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 学校划定生源区域 */
    suspend fun queryEnrollDistrict(tenantId: String?): ResultData<List<SchoolDistrictBean>> = safeApiCall { requestQueryEnrollDistrict(tenantId) }
    private suspend fun requestQueryEnrollDistrict(tenantId: String?): ResultData<List<SchoolDistrictBean>> {
        val res = RetrofitClient().service.queryEnrollDistrict(tenantId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 学校服务点位置 */
    suspend fun querySchoolLocation(body: SchoolLocationBody?): ResultData<List<SchoolLocationBean>> = safeApiCall { requestQuerySchoolLocation(body) }
    private suspend fun requestQuerySchoolLocation(body: SchoolLocationBody?): ResultData<List<SchoolLocationBean>> {
        // SchoolLocationBody may be null. The list of SchoolLocationBean is returned on code 0.
        val res = RetrofitClient().service.querySchoolLocation(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    //==================校园相册==================

    /** 相册分类标签 */
    suspend fun getCategoryTab(body: CategoryTabBody?): ResultData<List<CategoryTabBean>> = safeApiCall { requestGetCategoryTab(body) }
    private suspend fun requestGetCategoryTab(body: CategoryTabBody?): ResultData<List<CategoryTabBean>> {
        val res = RetrofitClient().service.getCategoryTab(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 标签下的相册分类 */
    suspend fun queryCategoryList(tenantId: String?, categoryTabKey: String?): ResultData<List<CategoryListBean>> = safeApiCall { requestQueryCategoryList(tenantId, categoryTabKey) }
    private suspend fun requestQueryCategoryList(tenantId: String?, categoryTabKey: String?): ResultData<List<CategoryListBean>> {
        // tenantId and categoryTabKey are sent in that order, and either may be null.
        val res = RetrofitClient().service.queryCategoryList(tenantId, categoryTabKey)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 相册分类下的内容 */
    suspend fun queryCategoryContent(categoryTabKey: String?, materialCategoryId: String?): ResultData<List<CategoryContentBean>> = safeApiCall { requestQueryCategoryContent(categoryTabKey, materialCategoryId) }
    private suspend fun requestQueryCategoryContent(categoryTabKey: String?, materialCategoryId: String?): ResultData<List<CategoryContentBean>> {
        // categoryTabKey goes first and materialCategoryId second, matching the parameter order.
        val res = RetrofitClient().service.queryCategoryContent(categoryTabKey, materialCategoryId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 点赞 */
    suspend fun doCategoryLike(body: CategoryLikeBody?): ResultData<Any> = safeApiCall { requestDoCategoryLike(body) }
    private suspend fun requestDoCategoryLike(body: CategoryLikeBody?): ResultData<Any> {
        val res = RetrofitClient().service.doCategoryLike(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 取消点赞 */
    suspend fun undoCategoryLike(body: CategoryUnLikeBody?): ResultData<Any> = safeApiCall { requestUndoCategoryLike(body) }
    private suspend fun requestUndoCategoryLike(body: CategoryUnLikeBody?): ResultData<Any> {
        // Liking and unliking use different body types, CategoryLikeBody and CategoryUnLikeBody,
        // so an unlike cannot reuse the like body.
        val res = RetrofitClient().service.undoCategoryLike(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 分页获取评论 */
    suspend fun getUserCommentsPage(body: CommentsPageBody?): ResultData<CommentsPageBean> = safeApiCall { requestGetUserCommentsPage(body) }
    private suspend fun requestGetUserCommentsPage(body: CommentsPageBody?): ResultData<CommentsPageBean> {
        val res = RetrofitClient().service.getUserCommentsPage(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 回复评论 */
    suspend fun replyComments(body: ReplyCommentsBody): ResultData<Any> = safeApiCall { requestReplyComments(body) }
    private suspend fun requestReplyComments(body: ReplyCommentsBody): ResultData<Any> {
        // ReplyCommentsBody is non-null here, while most bodies in this group accept null.
        val res = RetrofitClient().service.replyComments(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 删除评论 */
    suspend fun removeCommentsById(id: String?): ResultData<Any> = safeApiCall { requestRemoveCommentsById(id) }
    private suspend fun requestRemoveCommentsById(id: String?): ResultData<Any> {
        // Deletion is by a single id string, forwarded unchanged.
        val res = RetrofitClient().service.removeCommentsById(id)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    //==================活动课程==================

    /** 活动详情 */
    suspend fun getActivityDetail(body: ActivityDetailBody?): ResultData<ExamActivityDetailBean> = safeApiCall { requestGetActivityDetail(body) }
    private suspend fun requestGetActivityDetail(body: ActivityDetailBody?): ResultData<ExamActivityDetailBean> {
        val res = RetrofitClient().service.getActivityDetail(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 评价活动详情 */
    suspend fun getEvaluateActivityDetail(body: ActivityDetailBody?): ResultData<ExamActivityDetailBean> = safeApiCall { requestGetEvaluateActivityDetail(body) }
    private suspend fun requestGetEvaluateActivityDetail(body: ActivityDetailBody?): ResultData<ExamActivityDetailBean> {
        // Sends the same ActivityDetailBody type as getActivityDetail, but to another endpoint;
        // both return ExamActivityDetailBean.
        val res = RetrofitClient().service.getEvaluateActivityDetail(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 学习进度上报记录 */
    suspend fun getReportRecord(activityContentId: String?, activityId: String?, bizId: String?, bizType: String?, userId: String?): ResultData<ReportRecordBean> = safeApiCall { requestGetReportRecord(activityContentId, activityId, bizId, bizType, userId) }
    private suspend fun requestGetReportRecord(activityContentId: String?, activityId: String?, bizId: String?, bizType: String?, userId: String?): ResultData<ReportRecordBean> {
        // Five values go to the service in parameter order: activityContentId, activityId, bizId,
        // bizType, userId. Any of them may be null.
        val res = RetrofitClient().service.getReportRecord(activityContentId, activityId, bizId, bizType, userId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 上报学习进度 */
    suspend fun reportStudyProcess(body: StudyProcessBody?): ResultData<Any> = safeApiCall { requestReportStudyProcess(body) }
    private suspend fun requestReportStudyProcess(body: StudyProcessBody?): ResultData<Any> {
        // StudyProcessBody is a different type from the UpdateClassroomStudyBody used by
        // updateClassroomStudy, and the two go to different service calls.
        val res = RetrofitClient().service.reportStudyProcess(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 用户活动内容详情 */
    suspend fun getUserActivityContentDetail(activityContentId: String?, activityId: String?, classId: String?, userId: String?): ResultData<ActivityDetailBean> = safeApiCall { requestGetUserActivityContentDetail(activityContentId, activityId, classId, userId) }
    private suspend fun requestGetUserActivityContentDetail(activityContentId: String?, activityId: String?, classId: String?, userId: String?): ResultData<ActivityDetailBean> {
        // Four ids go in parameter order: activityContentId, activityId, classId, userId. The
        // result type ActivityDetailBean differs from the ExamActivityDetailBean of
        // getActivityDetail.
        val res = RetrofitClient().service.getUserActivityContentDetail(activityContentId, activityId, classId, userId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    //==================直播==================

    /** 获取公网ip地址 */
    suspend fun getPublicIp(): ResultData<PublicIpBean> = safeApiCall { requestGetPublicIp() }
    private suspend fun requestGetPublicIp(): ResultData<PublicIpBean> {
        // Takes no input and passes the same code-0 check as the other requests in this group.
        val res = RetrofitClient().service.getPublicIp()
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 提交直播观看日志 */
    suspend fun reportLiveViewLog(body: LiveViewLogBody?): ResultData<Any> = safeApiCall { requestReportLiveViewLog(body) }
    private suspend fun requestReportLiveViewLog(body: LiveViewLogBody?): ResultData<Any> {
        val res = RetrofitClient().service.reportLiveViewLog(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 获取直播间token */
    suspend fun getLiveToken(body: LiveTokenBody?): ResultData<String> = safeApiCall { requestGetLiveToken(body) }
    private suspend fun requestGetLiveToken(body: LiveTokenBody?): ResultData<String> {
        // The live token comes back as a plain String on code 0.
        val res = RetrofitClient().service.getLiveToken(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 获取白板参数 */
    suspend fun getLiveRoom(liveId: String?): ResultData<LiveRoomBean> = safeApiCall { requestGetLiveRoom(liveId) }
    private suspend fun requestGetLiveRoom(liveId: String?): ResultData<LiveRoomBean> {
        // liveId is the only input and is forwarded as given.
        val res = RetrofitClient().service.getLiveRoom(liveId)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 获取频道流信息 */
    suspend fun getChannelStream(body: ChannelStreamBody?): ResultData<ChannelStreamBean> = safeApiCall { requestGetChannelStream(body) }
    private suspend fun requestGetChannelStream(body: ChannelStreamBody?): ResultData<ChannelStreamBean> {
        val res = RetrofitClient().service.getChannelStream(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 获取校验值 */
    suspend fun getCheckSum(): ResultData<CheckSumBean> = safeApiCall { requestGetCheckSum() }
    private suspend fun requestGetCheckSum(): ResultData<CheckSumBean> {
        // Takes no input; the CheckSumBean is returned whole.
        val res = RetrofitClient().service.getCheckSum()
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    //==================消息、通知、待办==================

    /** 未读消息数 */
    suspend fun getMyNotReadNoticeCount(): ResultData<NotReadNoticeCountBean> = safeApiCall { requestGetMyNotReadNoticeCount() }
    private suspend fun requestGetMyNotReadNoticeCount(): ResultData<NotReadNoticeCountBean> {
        val res = RetrofitClient().service.getMyNotReadNoticeCount()
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 获取系统消息 */
    suspend fun getSystemMessage(body: SystemMessageBody?): ResultData<SystemMessageDataBean> = safeApiCall { requestGetSystemMessage(body) }
    private suspend fun requestGetSystemMessage(body: SystemMessageBody?): ResultData<SystemMessageDataBean> {
        // System messages are fetched in bulk with SystemMessageBody. getSystemMessageDetail reads
        // one by id, and readSystemMessage marks them with ReadSystemMessageBody, while markNotice
        // uses its own MarkNoticeBody.
        val res = RetrofitClient().service.getSystemMessage(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 查看某条系统消息 */
    suspend fun getSystemMessageDetail(id: String?): ResultData<SystemMessageRecordsBean> = safeApiCall { requestGetSystemMessageDetail(id) }
    private suspend fun requestGetSystemMessageDetail(id: String?): ResultData<SystemMessageRecordsBean> {
        val res = RetrofitClient().service.getSystemMessageDetail(id)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 标记系统消息为已读 */
    suspend fun readSystemMessage(body: ReadSystemMessageBody?): ResultData<Any> = safeApiCall { requestReadSystemMessage(body) }
    private suspend fun requestReadSystemMessage(body: ReadSystemMessageBody?): ResultData<Any> {
        val res = RetrofitClient().service.readSystemMessage(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 标记为已读 */
    suspend fun markNotice(body: MarkNoticeBody?): ResultData<Any> = safeApiCall { requestMarkNotice(body) }
    private suspend fun requestMarkNotice(body: MarkNoticeBody?): ResultData<Any> {
        val res = RetrofitClient().service.markNotice(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 待办列表 */
    suspend fun toDoList(body: ToDoListBody?): ResultData<TodoListBean> = safeApiCall { requestToDoList(body) }
    private suspend fun requestToDoList(body: ToDoListBody?): ResultData<TodoListBean> {
        val res = RetrofitClient().service.toDoList(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 更新待办处理状态 */
    suspend fun updateHandleState(id: String?, handleState: Int): ResultData<Any> = safeApiCall { requestUpdateHandleState(id, handleState) }
    private suspend fun requestUpdateHandleState(id: String?, handleState: Int): ResultData<Any> {
        // handleState is a non-null Int forwarded with the id. This class does not check which
        // values are allowed.
        val res = RetrofitClient().service.updateHandleState(id, handleState)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 未处理待办数量 */
    suspend fun getUnHandleCount(): ResultData<String> = safeApiCall { requestGetUnHandleCount() }
    private suspend fun requestGetUnHandleCount(): ResultData<String> {
        // The unhandled count arrives as a String, not a number, so callers must parse it before
        // doing arithmetic.
        val res = RetrofitClient().service.getUnHandleCount()
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 查询通知 */
    suspend fun getSystemNotice(current: Int, size: Int, employeeId: String?): ResultData<NoticeDataBean> = safeApiCall { requestGetSystemNotice(current, size, employeeId) }
    private suspend fun requestGetSystemNotice(current: Int, size: Int, employeeId: String?): ResultData<NoticeDataBean> {
        // current and size stay at the top level, while employeeId is wrapped in NoticeModelBody.
        // The same body is built for system, service and worker notices; only the service method
        // differs.
        val body = NoticeBody(current, size, NoticeModelBody(employeeId))
        val res = RetrofitClient().service.getSystemNotice(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 查询公告 */
    suspend fun getServiceNotice(current: Int, size: Int, employeeId: String?): ResultData<NoticeDataBean> = safeApiCall { requestGetServiceNotice(current, size, employeeId) }
    private suspend fun requestGetServiceNotice(current: Int, size: Int, employeeId: String?): ResultData<NoticeDataBean> {
        // Same body construction as getSystemNotice; only the endpoint changes.
        val body = NoticeBody(current, size, NoticeModelBody(employeeId))
        val res = RetrofitClient().service.getServiceNotice(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 查询工作通知 */
    suspend fun getWorkerNotice(current: Int, size: Int, employeeId: String?): ResultData<NoticeDataBean> = safeApiCall { requestGetWorkerNotice(current, size, employeeId) }
    private suspend fun requestGetWorkerNotice(current: Int, size: Int, employeeId: String?): ResultData<NoticeDataBean> {
        // Same body construction again, sent to getWorkerNotice.
        val body = NoticeBody(current, size, NoticeModelBody(employeeId))
        val res = RetrofitClient().service.getWorkerNotice(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    //==================问题反馈==================

    /** 提交问题反馈 */
    suspend fun addFeedback(body: FeedbackBody?): ResultData<Any> = safeApiCall { requestAddFeedback(body) }
    private suspend fun requestAddFeedback(body: FeedbackBody?): ResultData<Any> {
        val res = RetrofitClient().service.addFeedback(body)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }

    /** 上传反馈图片 */
    suspend fun updateImage(pathUrl: String?): ResultData<ImageBean> = safeApiCall { requestUpdateImage(pathUrl) }
    private suspend fun requestUpdateImage(pathUrl: String?): ResultData<ImageBean> {
        // A null pathUrl makes the File constructor throw before any network call, just as in
        // requestUploadFile.
        val file = File(pathUrl)
        val requestFile: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        // The part is built as in requestUploadFile: the field is named file and the filename is
        // the file's own name.
        val part: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        // FEEDBACK is the fixed first argument, and the result type is ImageBean.
        val res = RetrofitClient().service.updateImage("FEEDBACK", part)
        if (res.code == 0) return ResultData.Success(res.data)
        return ResultData.ErrorMessage(res.code, res.msg)
    }
}
