/*
 * Declares, as a Retrofit interface, the HTTP calls the app makes to its backend: sign-in and
 * account changes, instant-message receipts, organisation and contact trees, course and classroom
 * progress, notes, campus and album browsing, activity progress reports, live rooms, notices,
 * to-dos and feedback. Callers pass IDs as query or path values, or pass body objects, and
 * Retrofit turns each suspend method into one request and decodes the reply. Every method except
 * checkUpdate decodes into AppResponse<T>, so callers unwrap that envelope before using the data.
 * Several URLs are declared more than once with different body or result types, so the body and
 * the server decide the behaviour, not the method name.
 */
package com.ixlavia.app.data.api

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
import com.ixlavia.app.data.bean.MyApplyListBean
import com.ixlavia.app.data.bean.NewSchoolDetailBean
import com.ixlavia.app.data.bean.NotReadNoticeCountBean
import com.ixlavia.app.data.bean.body.NoticeBody
import com.ixlavia.app.data.bean.NoticeDataBean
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
import com.ixlavia.base.AppResponse
import com.ixlavia.base.User
import com.ixlavia.base.UserInfo
import com.ixlavia.base.UserInfo2
import com.ixlavia.im.data.db.ChatMessage
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app supplies no implementation of this interface; a Retrofit instance builds one, and each
 * suspend method sends its request when it is called from a coroutine. Paths that start with a
 * slash resolve against the root of the base URL's host, dropping any path segments the base URL
 * has, while the absolute URL on checkUpdate ignores the base URL entirely. A reply outside the
 * 2xx range surfaces as an HttpException, and a network failure as an IOException, rather than as
 * an AppResponse. Decoding into the bean types relies on the converter registered with the
 * Retrofit builder.
 */
interface ApiService {
    /** 检查更新 */
    @FormUrlEncoded
    @POST("http://appstore.example/appstore/getnewapp.do")
    suspend fun checkUpdate(
        @Field("formMap.appcode") appCode: String?,
        @Field("formMap.version") versionName: String?
    ): AppUpdateBean

    //==============================登陆注册==============================
    /**
     * 发送验证码
     * @param mobile String 手机号
     */
    @GET("/api/oauth/anyTenant/sendSmsCode")
    suspend fun sendSms(
        @Query("mobile") mobile: String?,
        @Query("templateCode") templateCode: String?,
    ): AppResponse<Any>

    /** 登录 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyTenant/login")
    suspend fun login(@Body body: LoginBody): AppResponse<User>

    /** 密码登录 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyTenant/login")
    suspend fun passwordLogin(@Body body: PasswordLoginBody): AppResponse<User>

    /** 验证码登录 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyTenant/login")
    suspend fun smsLogin(@Body body: SmsLoginBody): AppResponse<User>

    /** 注册 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyTenant/register")
    suspend fun register(@Body body: RegisterBody): AppResponse<User>

    /** 用户变更检查 */
    @GET("/api/oauth/anyTenant/checkMobile")
    suspend fun checkMobile(@Query("mobile") mobile: String?): AppResponse<Int>

    /** 账号信息变更 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyone/mobile")
    suspend fun changeMobile(@Body body: ChangeMobileBody): AppResponse<Any>

    /** 重置密码校验验证码 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyTenant/forgetPasswordCheckSms")
    suspend fun forgetPasswordCheckSms(@Body body: CheckSmsBody): AppResponse<Any>

    /** 重置密码 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyTenant/forgetPasswordReset")
    suspend fun forgetPasswordReset(@Body body: PasswordResetBody): AppResponse<Any>

    /** 刷新token */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyTenant/login")
    suspend fun refreshToken(@Body body: RefreshTokenBody): AppResponse<User>

    /** 退出登录 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyUser/logout")
    suspend fun logOut(): AppResponse<Any>

    /** 客户申请 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/appUser/customerApply")
    suspend fun customerApply(@Body body: CustomerApplyBody?): AppResponse<Any>

    /** 获取操作省 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/personal/anyTenant/perArea/list/all/operateProvince")
    suspend fun operateProvince(): AppResponse<List<ProvinceBean>>

    /** 根据省code获取操作租户ID */
    @GET("/api/personal/anyTenant/perArea/getOperateTenantId/by/operateProvinceCod")
    suspend fun operateProvinceCode(
        @Query("operateProvinceCode") operateProvinceCode: String,
    ): AppResponse<String>

    /** 上传文件 */
    @Multipart
    @POST("/api/base/file/anyTenant/upload")
    suspend fun uploadFile(
        @Query("bizType") bizType: String,
        @Part file: MultipartBody.Part,
    ): AppResponse<UploadFileBean>


    /** 登录日志 */
    @GET("/api/personal/anyBiz/perUser/save/user/loginLog")
    suspend fun loginLog(
        @Query("tenantId") tenantId: String,
    ): AppResponse<Any>

    /** 获取puid */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/getPuid")
    suspend fun getPuid(@Body body: PuidBody): AppResponse<PuidBean>

    /** puid一键登录 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/user/app/login/puid")
    suspend fun loginPuid(@Body body: LoginPuidBody): AppResponse<LoginPuidBean>

    /**
     * 根据puid登录
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyTenant/login")
    suspend fun puidLogin(@Body body: PuidLoginBody ): AppResponse<PuidLoginBean>

    /** 绑定微信 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/app/directOauthWxBinding")
    suspend fun bindWx(@Body body: BindWxBody ): AppResponse<Any>

    /** 绑定微信 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/app/oauthWxBinding")
    suspend fun bindWeChat(@Body body: BindWeChatBody ): AppResponse<Any>

    /** 微信授权登录 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyTenant/login")
    suspend fun weChatLogin(@Body body: WeChatLoginBody ): AppResponse<User>

    /** 设置密码 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/system/anyone/setPassword")
    suspend fun setPassword(@Body body: SetPasswordBody? ): AppResponse<Any>

    /** 修改密码 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @PUT("/api/system/anyone/password")
    suspend fun changePassword(@Body body: ChangePasswordBody?): AppResponse<Any>

    /** 检查图形验证码 */
    @GET("/api/oauth/anyTenant/checkCaptcha")
    suspend fun checkImgCode(
        @Query("code") code: String?,
        @Query("key") key: String?,
    ): AppResponse<Any>

    /** 检查短信验证码 */
    @GET("/api/oauth/anyTenant/notClearKeyCheckCaptcha")
    suspend fun checkPhoneCode(
        @Query("code") code: String?,
        @Query("key") key: String?,
        @Query("templateCode") templateCode: String,
    ): AppResponse<Any>

    /** 根据二维码搜索学校 */
    @GET("/api/userCenter/anyTenant/qrCodeUser/getDefTenantByQrCode")
    suspend fun searchSchoolByQrCode(
        @Query("qrCode") qrCode: String?,
        @Query("userId") userId: String,
    ): AppResponse<SchoolBean>


    /** getuser远程接口 */
    @GET("/api/oauth/anyone/getUserInfoById")
    suspend fun getUserInfo(
        @Query("userId") userId: String?,
    ): AppResponse<UserInfo>


    /** 租户 */
    @GET("/api/system/anyTenant/getParentTenantBase")
    suspend fun getTenantBase(
        @Query("tenantId") tenantId: String?,
    ): AppResponse<TenantBaseBean>

    //==============================IM==============================
    //=====获取消息======
    /**
     * description : 获取离线消息
     */
    @GET("/api/im/app/message/list/offline")
    suspend fun getOfflineMessage(): AppResponse<List<ChatMessage>>

    /**
     * description : 批量确认已读
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/im/app/message/readBatch")
    suspend fun readBatch(
        @Query("ids") id: String?
    ): AppResponse<Any>

    /**
     * description : 打开APNS远程推送开关
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/im/app/session/apns/open")
    suspend fun openApn(): AppResponse<Any>

    /**
     * description : 关闭APNS远程推送开关
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/im/app/session/apns/close")
    suspend fun closeApn(): AppResponse<Any>

    /**
     * Sends a GET to the received-message area with the fixed segment batch and no parameters, so
     * this method's arguments say nothing about which messages are meant. The result is typed Any,
     * so the decoder accepts whatever data the envelope carries, and callers can rely only on
     * AppResponse's own fields. Calling batchMessage with the id text batch builds exactly this
     * same URL, because both methods share the received/ prefix and Retrofit tells them apart only
     * by their declared paths.
     */
    @GET("/api/im/app/message/received/batch")
    suspend fun allBatchMessage(): AppResponse<Any>

    @GET("/api/im/app/message/received/{id}")
    suspend fun batchMessage(
        @Path("id") id: String?
    ): AppResponse<Any>


    //==============================组织==============================
    /**
     * description : 登录信息
     */
    @POST("/api/oauth/appUser/getUserInfo")
    suspend fun getUserInfo2(): AppResponse<UserInfo2>

    /**
     * The path ends in findEmployeeAppByEmployeeId, yet the method passes no employee id: it sends
     * a bare GET with no query, path or body values. No parameter here chooses the employee whose
     * apps come back. The response is decoded as a list of EmployeeAppBean, so callers iterate
     * over the envelope's data rather than reading a single object.
     */
    @GET("/api/base/app/baseEmployee/findEmployeeAppByEmployeeId")
    suspend fun getEmployeeApp(): AppResponse<List<EmployeeAppBean>>

    /**
     * Retrofit drops a null parentId from the query string instead of sending the text null. So
     * getArea(null) requests the bare endpoint, and getArea("5") appends ?parentId=5. The server
     * decides which areas it returns when no parent is given. This call shares the
     * anyTenant/baseInfo prefix with getIndustry and getScale. All three are GET lookups that
     * decode into lists of small beans.
     */
    @GET("/api/system/anyTenant/baseInfo/getArea")
    suspend fun getArea(
        @Query("parentId") parentId: String?,
    ): AppResponse<List<AreaBean>>

    /** 获取行业列表 */
    @GET("/api/system/anyTenant/baseInfo/getIndustry")
    suspend fun getIndustry(): AppResponse<List<IndustryBean>>

    /** 根据字典父级key获取规模列表 */
    @GET("/api/system/anyTenant/baseInfo/findByDictParentKey")
    suspend fun getScale(@Query("key") key: String): AppResponse<List<ScaleBean>>

    /**
     * Posts an OrgTreeBody as JSON and decodes a list of OrgTreeBean. getContactOrgTree takes the
     * very same body type but calls a different endpoint and decodes a single CompanyBaseOrgBean.
     * A body built for one can be passed to the other, but the caller must then expect a different
     * result shape. Because this parameter is non-null, Kotlin rejects a null body at compile
     * time. The methods below that declare nullable bodies get no such guard, and Retrofit rejects
     * a null body there only when it builds the request.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/base/app/baseOrg/tree")
    suspend fun getOrgTree(@Body body: OrgTreeBody): AppResponse<List<OrgTreeBean>>

    /** 通讯录组织树：parentId 下的组织、用户、班级，其它类型的通讯录在 othersContact */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/contact/app/org/tree")
    suspend fun getContactOrgTree(@Body body: OrgTreeBody): AppResponse<CompanyBaseOrgBean>

    /**
     * Requests one page of employees: OrgEmployeeBody is serialised to JSON as the request, and
     * the OrgEmployeeDataBean in the reply holds the page the server chose. The method keeps no
     * paging state between calls. The caller owns the page position and must put the next value in
     * the body itself. Calling twice with an unchanged body asks the server for the same page
     * again.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/base/app/baseEmployee/page")
    suspend fun getOrgEmployee(@Body body: OrgEmployeeBody): AppResponse<OrgEmployeeDataBean>

    /**
     * The body is a List, so the JSON converter writes a top-level array of ExcludesBody objects,
     * not a single object; an empty list is sent as []. getGrouping posts to this same URL with a
     * list of GroupingBody and decodes GroupingBean instead of DictDataBean. The two methods
     * differ only in which Kotlin types frame the same dictionary request and reply, so changing
     * the request shape for one leaves the other untouched on the client side.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyUser/dict/findDictMapItemListByKey")
    suspend fun findDictMapItemListByKey(
        @Body body: List<ExcludesBody>,
    ): AppResponse<DictDataBean>


    /**
     * Takes no arguments and decodes a single CompanyApplyBean. getMyApplyList, under the same
     * employeeInvite prefix, posts an ApplyListBody and decodes a MyApplyListBean page instead. No
     * parameter of this method chooses whose application comes back. The result is one object
     * rather than a list, so callers that need several applications use the paged call.
     */
    @GET("/api/company/app/employeeInvite/getMyApply")
    suspend fun getMyApply(): AppResponse<CompanyApplyBean>

    /**
     * The anyTenant segment in this path also appears in sendSms, the login URL and the other
     * sign-up endpoints above. If code is null, Retrofit leaves it out of the query, so the server
     * receives no code parameter at all, not an empty one. The InviteCodeBean is decoded from
     * whatever data the envelope carries. Callers should check AppResponse's own fields before
     * treating the code as accepted.
     */
    @GET("/api/company/app/employeeInvite/anyTenant/verifyInviteCode")
    suspend fun verifyInviteCode(
        @Query("code") code: String?,
    ): AppResponse<InviteCodeBean>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/base/app/baseEmployee/invitationUser")
    suspend fun bindCompany(@Body body: BindCompanyBody? ): AppResponse<Any>

    /** 申请加入公司 */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/company/app/employeeInvite/getApplyAddCompany")
    suspend fun applyCompany(@Body body: ApplyCompanyBody?): AppResponse<Any>


    //==============================精品课==============================
    /**
     * description : 课程表
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/calendar/app/tSchedule/query")
    suspend fun getSchedule(@Body body: ScheduleBody): AppResponse<List<ScheduleBean>>


    /**
     * A GET with no parameters that decodes a list of CalendarListBean. Nothing in the call limits
     * a date range or a user, so any filtering happens on the server or in the caller after
     * decoding. getSchedule and getMonthStatus work in the same calendar area but take JSON body
     * objects instead.
     */
    @GET("/api/calendar/app/tCalendar/getList")
    suspend fun getCalendarList(): AppResponse<List<CalendarListBean>>

    /**
     * Sends a MonthStatusBody as JSON and decodes a list of MonthStatusBean. It sits next to
     * getSchedule, which posts a ScheduleBody to tSchedule/query. This method calls a different
     * tSchedule endpoint and returns a different bean list, so the two results are not
     * interchangeable. The body parameter is non-null, so Kotlin enforces at compile time that a
     * request object is always built.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/calendar/app/tSchedule/getMonthStatus")
    suspend fun getMonthStatus(@Body body: MonthStatusBody): AppResponse<List<MonthStatusBean>>


    /**
     * description :获取我的学校
     * @param userId String #  45   #否 # 用户ID
     */
    @GET("/api/userCenter/anyTenant/qrCodeUser/getDefTenants")
    suspend fun getMySchool(
        @Query("userId") userId: String,
    ): AppResponse<List<SchoolBean>>

    /**
     * description : 获取院校公司
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/system/tenant/app/defTenant/selectGList")
    suspend fun searchCompany(@Body body: SearchCompanyBody ): AppResponse<List<SearchCompanyBean>>

    /**
     * Posts an UpdateStudentSchoolBody as JSON to the updateStudent endpoint under baseStudent. As
     * with the other nullable bodies, Retrofit throws IllegalArgumentException for a null body
     * while it builds the request, so nothing is sent in that case. The reply is typed Any, and
     * callers learn whether the update was accepted only from the AppResponse envelope.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/userCenter/app/baseStudent/updateStudent")
    suspend fun updateStudentSchool(@Body body: UpdateStudentSchoolBody? ): AppResponse<Any>

    /**
     * A GET with no parameters that decodes a list of CompanyBean. It uses the oauth/appUser
     * prefix, as getUserInfo2 and getUserAuthCompanyList do. getUserAuthCompanyList differs by
     * taking an explicit userId query and decoding UserAuthCompanyBean. An empty list is an
     * ordinary decoded result here, not an error, because errors arrive through the envelope or as
     * exceptions.
     */
    @GET("/api/oauth/appUser/getUserCompanyList")
    suspend fun getUserCompanyList(): AppResponse<List<CompanyBean>>

    /**
     * description :切换个人和公司端账号
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyone/switchPersonOrCompany")
    suspend fun switchPersonOrCompany(@Body body: SwitchBody?): AppResponse<SwitchBean>

    /**
     * description :切换租户
     * 必传参数：
     * @param tenantId String # 45  # 租户ID
     */
    @GET("/api/oauth/anyone/switchTenant")
    suspend fun switchTenant(
        @Query("tenantId") tenantId: String?,
    ): AppResponse<SwitchTenantBean>


    /**
     * description : 修改用户信息
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/system/app/defUser/editUserInfo")
    suspend fun editUserInfo(@Body body: EditUserInfoBody?): AppResponse<Any>

    /**
     * 随心学
     */
    @GET("/api/wxmp/app/wxUser/getUser")
    suspend fun getWxUser(
        @Header("appid") appid: String,
        @Header("userId") userId: String
    ): AppResponse<WxUserBean>


    /**
     * description : 微信解除绑定
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/wxmp/app/wxUser/unbindUser")
    suspend fun unBindWx(@Body body: UnBindWxBody): AppResponse<Any>


    /**
     * description : 随心学评分
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/studentCourse/studentEvaluate")
    suspend fun studentEvaluate(@Body body: StudentEvaluateBody): AppResponse<StudentEvaluateBean>


    /**
     * description : 学生获取评分
     * 必传参数：
     * @param classId  班级ID
     * @param studentId  学生ID
     * @param relateId  班级ID、课程ID、老师ID
     * @param evaluateType  评分类型 prefix-quality：前置（质量） prefix-difficulty：前置（难度） style-quality：课堂风格 style-difficulty：课堂难度 teaching-quality：教学质量 teaching-difficulty ：教学难度 /Course-content：课程内容 /courseware-content:课件内容 practice-quality：操作（品质） practice-difficulty ：操作（难度） /operate-quality 代操作（设备品质） /operate-difficulty 代操作（人员）
     *
     */
    @GET("/api/teaching/anyone/studentCourse/getStudentEvaluate")
    suspend fun getStudentEvaluate(
        @Query("classId") classId: String?,
        @Query("studentId") studentId: String?,
        @Query("relateId") relateId: String?,
        @Query("evaluateType") evaluateType: String?,
    ): AppResponse<StudentEvaluateBean>

    /**
     * description : 课程点赞
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/studentCourse/studentLike")
    suspend fun studentLike(@Body body: StudentLikeBody): AppResponse<Any>


    /**
     * description : 获取课程点赞
     * 必传参数：
     * @param studentId  学生ID
     * @param relateType  赞同类型 1、课程ID 2、老师ID 3、班级ID
     * @param relateId  老师ID/课程ID/班级ID
     */
    @GET("/api/teaching/anyone/studentCourse/getStudentLike")
    suspend fun getStudentLike(
        @Query("relateId") relateId: String?,
        @Query("relateType") relateType: String?,
        @Query("studentId") studentId: String?,
    ): AppResponse<StudentLikeBean>


    /**
     * description : 获取课堂详情
     * @param id  课堂ID
     */
    @GET("/api/library/anyone/classroom/detail/{id}")
    suspend fun getClassRoomDetail(
        @Path("id") id: String?,
    ): AppResponse<ClassRoomDetailBean>

    /**
     * description : 获取班级设置
     * @param classId  班级ID
     */
    @GET("/api/teaching/anyone/classSetting/getClassSetting/{classId}")
    suspend fun getClassSetting(
        @Path("classId") classId: String?,
    ): AppResponse<ClassSettingBean>


    /**
     * description : 获取学生班级、课程、资料ID以及完成情况
     */
    @GET("/api/teaching/anyone/studentCourse/getCoursePlanDetail")
    suspend fun getCoursePlanDetail(
        @Query("classId") classId: String?,
        @Query("courseId") courseId: String?,
    ): AppResponse<CoursePlanDetailBean>


    /**
     * description : 个人详情-资料资源目录树接口
     * @param classId  班级ID
     * @param courseId  课程ID
     * @param studentId  学生ID
     */
    @GET("/api/teaching/anyone/studentCourse/getCourseChapterTree")
    suspend fun getCourseChapterTree(
        @Query("classId") classId: String?,
        @Query("courseId") courseId: String?,
        @Query("studentId") studentId: String?,
    ): AppResponse<List<CourseCatalogueOneBean>>


    /**
     * description : 获取课件数
     * @param classId  班级ID
     * @param courseId  课程ID
     * @param studentId  学生ID
     *
     */
    @GET("/api/teaching/anyone/studentCourse/getStudentCourseSituation")
    suspend fun getCourseSituation(
        @Query("classId") classId: String?,
        @Query("courseId") courseId: String?,
        @Query("studentId") studentId: String?,
    ): AppResponse<CourseSituationBean>


    /**
     * description:课堂提问
     */
    @POST("/api/teaching/anyone/studentCourse/classroomQuestion")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun addClassroomQuestion(@Body body: AddQuestionBody?): AppResponse<Any>

    /**
     * description : 查询课堂提问列表
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/studentCourse/getClassroomQuestionList")
    suspend fun getClassroomQuestionList(@Body body: CourseQuestionBody): AppResponse<QuestionDataBean>

    /**
     * description : 查询课堂提问数量
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/studentCourse/getClassroomQuestionCount")
    suspend fun getClassroomQuestionCount(@Body body: QuestionCountBody): AppResponse<QuestionCountBean>

    /**
     * description : 个人详情-个人情况，班级人数，课堂资源、课件组件
     * @param classId String #  45   #否 : 班级ID
     * @param classroomId 课堂资料ID # String
     * @param courseId String #  45   #否 # 课程ID
     * @param studentId 学生ID # String
     */
    @GET("/api/teaching/anyone/studentCourse/getStudentClassroomSituation")
    suspend fun getStudentClassroomSituation(
        @Query("classId") classId: String?,
        @Query("classroomId") classroomId: String?,
        @Query("courseId") courseId: String?,
        @Query("studentId") studentId: String?,
    ): AppResponse<ClassroomSituationBean>

    /**
     * description : 取班级上课时长详情
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/classStudentStudyLog/getClassStudentStudyDuration")
    suspend fun getStudyDuration(@Body body: StudyDurationBody?): AppResponse<String>

    /**
     * description : 修改随心学（课堂）
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/studentCourse/updateClassroomStudentInfo")
    suspend fun updateClassroomStudy(@Body body: UpdateClassroomStudyBody): AppResponse<Any>


    /**
     * description : 新增评论接口
     */
    @POST("/api/teaching/anyone/evaluation")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun addEvaluation(@Body body: AddEvaluationBody?): AppResponse<EvaluationBean>


    /**
     * description : 分页获取评论列表
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/evaluation/page")
    suspend fun getEvaluation(@Body body: EvaluationPageBody?): AppResponse<EvaluationPageBean>


    /**
     * description : 创建刷脸ID
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/learningSupervisionLog/createFaceId")
    suspend fun createFaceId(@Body body: FaceIdBody ): AppResponse<FaceIdBean>

    /**
     * description : 更新刷脸记录状态
     */
    @PUT("/api/teaching/anyone/learningSupervisionLog/updateRecordStatus/{id}/{status}")
    suspend fun updateRecordStatus(
        @Path("id") id: String?,
        @Path("status") status: String?,
    ): AppResponse<Any>


    //==============================笔记==============================
    /**
     * description : 获取课堂笔记 和评论
     */
    @POST("/api/teaching/anyone/studentNotes/queryNotesPage")
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun getClassroomNodes(@Body body: ClassroomNotesPageBody?): AppResponse<ClassroomNodesBean>

    /**
     * description : 获取课堂笔记数量
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/studentNotes/studentNodesListCount")
    suspend fun getClassroomNodesCount(
        @Body body: ClassroomNodesBody?,
    ): AppResponse<ClassroomNodesCountBean>

    /**
     * description :添加和编辑笔记
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/studentNotes")
    suspend fun addStudentNotes(@Body body: AddNotesBody?): AppResponse<Any>

    /**
     * description :删除笔记
     * @param ids 笔记ID列表
     */
    @HTTP(method = "DELETE", path = "/api/teaching/anyone/studentNotes", hasBody = true)
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun deleteStudentNotes(@Body ids: List<String>?): AppResponse<Any>

    //==============================其他版本：校园、通讯录、通知、直播==============================
    /**
     * description : 按字典父级key获取分组（如 EXIN_SYSTEM_GROUP_LIST），与 findDictMapItemListByKey 同一接口
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/oauth/anyUser/dict/findDictMapItemListByKey")
    suspend fun getGrouping(@Body body: List<GroupingBody>?): AppResponse<GroupingBean>

    /**
     * description : 获取所有企业
     */
    @GET("/api/system/tenant/app/defTenant/allCompany")
    suspend fun getAllCompany(): AppResponse<List<CompanyListBean>>

    /**
     * description : 按手机号或用户名搜索用户云信账号
     */
    @GET("/api/im/app/user/searchUserAccid")
    suspend fun searchUserAccid(
        @Query("mobileOrUsername") mobileOrUsername: String?,
    ): AppResponse<AcUserBean>

    /**
     * description : 公司通讯录树
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/base/app/baseOrg/companyTree")
    suspend fun getCompanyTree(@Body body: CompanyTreeBody?): AppResponse<CompanyTreeBean>

    /**
     * description : 分页查询我的申请记录
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/company/app/employeeInvite/getMyApplyList")
    suspend fun getMyApplyList(@Body body: ApplyListBody?): AppResponse<MyApplyListBean>

    /**
     * description : 我加入的公司
     */
    @GET("/api/company/app/employeeInvite/getMyCompanyList")
    suspend fun getMyCompanyList(): AppResponse<List<ApplyRecordsBean>>

    /**
     * description : 用户已认证的集团分校
     */
    @GET("/api/oauth/appUser/getUserAuthCompanyList")
    suspend fun getUserAuthCompanyList(
        @Query("userId") userId: String?,
    ): AppResponse<List<UserAuthCompanyBean>>

    /**
     * description : 切换默认学校（租户），返回新的token
     */
    @GET("/api/oauth/anyone/switchTenantDefault")
    suspend fun switchTenantDefault(
        @Query("tenantId") tenantId: String?,
    ): AppResponse<SwitchTenantDefaultBean>

    //=====认证申请=====
    /**
     * description : 提交认证申请
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/userCenter/anyone/studentApplyAuth/addVerify")
    suspend fun addVerify(@Body body: AddVerifyBody?): AppResponse<Any>

    /**
     * description : 查询认证申请
     */
    @GET("/api/userCenter/anyone/studentApplyAuth/getApplyAuth")
    suspend fun getApplyAuth(
        @Query("userId") userId: String?,
        @Query("tenantId") tenantId: String?,
    ): AppResponse<ApplyAuthBean>

    /**
     * description : 查询已申请云校园记录，按日期分组
     */
    @GET("/api/userCenter/anyone/studentApplyAuth/queryApplyRecords")
    suspend fun queryApplyRecords(
        @Query("userId") userId: String?,
    ): AppResponse<HashMap<String, List<StudentApplyAuthBean>>>

    /**
     * description : 查询已申请云校园记录（列表）
     */
    @GET("/api/userCenter/anyone/studentApplyAuth/queryApplyRecordList")
    suspend fun queryApplyRecords2(
        @Query("userId") userId: String?,
    ): AppResponse<List<StudentApplyAuthBean>>

    //=====云校园=====
    /**
     * description : 学校用户登录（身份：游客/学生）
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/userCenter/anyTenant/qrCodeUser/schoolUserLogin")
    suspend fun schoolUserLogin(@Body body: SchoolUserLoginBody?): AppResponse<Any>

    /**
     * description : 学校用户登录，同一接口，读取返回的访问身份 visitType
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/userCenter/anyTenant/qrCodeUser/schoolUserLogin")
    suspend fun schoolUserLogin2(@Body body: SchoolUserLoginBody?): AppResponse<VisitBean>

    /**
     * description : 根据二维码查询学校（不带用户ID）
     */
    @GET("/api/userCenter/anyTenant/qrCodeUser/getTenantByQrCode")
    suspend fun searchSchoolByQrCode2(
        @Query("qrCode") qrCode: String?,
    ): AppResponse<SchoolBean>

    /**
     * description : 按名称搜索我的学校
     */
    @GET("/api/userCenter/anyTenant/qrCodeUser/getDefTenants")
    suspend fun getMySchool2(
        @Query("userId") userId: String,
        @Query("tenantName") tenantName: String?,
    ): AppResponse<List<SchoolBean>>

    /**
     * description : 我的云校园
     */
    @GET("/api/userCenter/anyTenant/qrCodeUser/queryMySchool")
    suspend fun queryMySchool(
        @Query("userId") userId: String?,
    ): AppResponse<List<SchoolBean>>

    /**
     * description : 移除我的云校园
     */
    @HTTP(method = "DELETE", path = "/api/userCenter/anyTenant/qrCodeUser/removeMySchool")
    suspend fun removeMySchool(
        @Query("userId") userId: String?,
        @Query("tenantId") schoolId: String?,
    ): AppResponse<Any>

    /**
     * description : 上架（公开）的学校
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/userCenter/anyTenant/qrCodeUser/sellSchool")
    suspend fun sellSchool(@Body body: SellSchoolBody?): AppResponse<List<SchoolBean>>

    /**
     * description : 平台推荐学校
     */
    @GET("/api/system/anyTenant/queryPlatformTenants")
    suspend fun queryPlatformTenants(
        @Query("userId") userId: String?,
        @Query("tenantId") tenantId: String?,
    ): AppResponse<List<SchoolBean>>

    /**
     * description : 按名称搜索平台推荐学校
     */
    @GET("/api/system/anyTenant/queryPlatformTenants")
    suspend fun queryPlatformTenants2(
        @Query("userId") userId: String?,
        @Query("tenantId") tenantId: String?,
        @Query("tenantName") tenantName: String?,
    ): AppResponse<List<SchoolBean>>

    /**
     * description : 临时访问过的学校
     */
    @GET("/api/userCenter/anyTenant/visitRecord/queryTenantList")
    suspend fun queryTenantList(
        @Query("userId") userId: String?,
    ): AppResponse<List<TemporaryBean>>

    /**
     * description : 按名称搜索临时访问过的学校
     */
    @GET("/api/userCenter/anyTenant/visitRecord/queryTenantList")
    suspend fun queryTenantList2(
        @Query("userId") userId: String?,
        @Query("tenantName") tenantName: String?,
    ): AppResponse<List<TemporaryBean>>

    /**
     * description : 临时访问记录，按访问日期分组
     */
    @GET("/api/userCenter/anyTenant/visitRecord/queryTemporaryList")
    suspend fun queryTemporaryList(
        @Query("userId") userId: String?,
    ): AppResponse<HashMap<String, List<TemporaryBean>>>

    /**
     * description : 校园详情
     */
    @GET("/api/system/anyTenant/getInfoByTenantId")
    suspend fun getInfoByTenantId(
        @Query("tenantId") tenantId: String?,
    ): AppResponse<SchoolDetailBean>

    /**
     * description : 多校详情
     */
    @GET("/api/userCenter/anyTenant/buSchool/querySchoolDetail")
    suspend fun querySchoolDetail(
        @Query("tenantId") tenantId: String?,
    ): AppResponse<NewSchoolDetailBean>

    /**
     * description : 学校划定生源区域
     */
    @GET("/api/userCenter/anyTenant/buSchool/queryEnrollDistrict")
    suspend fun queryEnrollDistrict(
        @Query("tenantId") tenantId: String?,
    ): AppResponse<List<SchoolDistrictBean>>

    /**
     * description : 学校服务点位置
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/userCenter/anyTenant/buSchool/querySchoolLocation")
    suspend fun querySchoolLocation(@Body body: SchoolLocationBody?): AppResponse<List<SchoolLocationBean>>

    //=====校园相册=====
    /**
     * description : 相册分类标签
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/material/anyone/categoryTab/list")
    suspend fun getCategoryTab(@Body body: CategoryTabBody?): AppResponse<List<CategoryTabBean>>

    /**
     * description : 标签下的相册分类
     */
    @GET("/api/material/anyone/category/queryCategoryList")
    suspend fun queryCategoryList(
        @Query("tenantId") tenantId: String?,
        @Query("categoryTabKey") categoryTabKey: String?,
    ): AppResponse<List<CategoryListBean>>

    /**
     * description : 相册分类下的内容
     */
    @GET("/api/material/anyone/category/queryCategoryContent")
    suspend fun queryCategoryContent(
        @Query("categoryTabKey") categoryTabKey: String?,
        @Query("materialCategoryId") materialCategoryId: String?,
    ): AppResponse<List<CategoryContentBean>>

    /**
     * description : 点赞
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/material/anyone/thumbs/doLike")
    suspend fun doCategoryLike(@Body body: CategoryLikeBody?): AppResponse<Any>

    /**
     * description : 取消点赞
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/material/anyone/thumbs/undoLike")
    suspend fun undoCategoryLike(@Body body: CategoryUnLikeBody?): AppResponse<Any>

    /**
     * description : 分页获取评论
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/material/anyone/comments/page")
    suspend fun getUserCommentsPage(@Body body: CommentsPageBody?): AppResponse<CommentsPageBean>

    /**
     * description : 回复评论
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/material/anyone/comments")
    suspend fun replyComments(@Body body: ReplyCommentsBody): AppResponse<Any>

    /**
     * description : 删除评论
     * @param id  评论ID
     */
    @HTTP(method = "DELETE", path = "/api/material/anyone/comments/{id}")
    suspend fun removeCommentsById(
        @Path("id") id: String?,
    ): AppResponse<Any>

    //=====活动课程=====
    /**
     * description : 活动详情
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/activity/getActivityDetail")
    suspend fun getActivityDetail(@Body body: ActivityDetailBody?): AppResponse<ExamActivityDetailBean>

    /**
     * description : 评价活动详情
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/activity/getEvaluateActivityDetail")
    suspend fun getEvaluateActivityDetail(@Body body: ActivityDetailBody?): AppResponse<ExamActivityDetailBean>

    /**
     * description : 获取学习进度上报记录
     */
    @GET("/api/teaching/anyone/activity/getReportRecord")
    suspend fun getReportRecord(
        @Query("activityContentId") activityContentId: String?,
        @Query("activityId") activityId: String?,
        @Query("bizId") bizId: String?,
        @Query("bizType") bizType: String?,
        @Query("userId") userId: String?,
    ): AppResponse<ReportRecordBean>

    /**
     * description : 上报学习进度
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/activity/reportStudyProcess")
    suspend fun reportStudyProcess(@Body body: StudyProcessBody?): AppResponse<Any>

    /**
     * description : 用户活动内容详情
     */
    @GET("/api/teaching/anyone/activity/getUserActivityContentDetail")
    suspend fun getUserActivityContentDetail(
        @Query("activityContentId") activityContentId: String?,
        @Query("activityId") activityId: String?,
        @Query("classId") classId: String?,
        @Query("userId") userId: String?,
    ): AppResponse<ActivityDetailBean>

    //=====直播=====
    /**
     * description : 获取公网ip地址（服务端看到的客户端地址）
     */
    @GET("/api/base/anyone/getPublicIp")
    suspend fun getPublicIp(): AppResponse<PublicIpBean>

    /**
     * description : 提交直播观看日志
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/teaching/anyone/liveViewLog")
    suspend fun reportLiveViewLog(@Body body: LiveViewLogBody?): AppResponse<Any>

    /**
     * description : 获取直播间token
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/live/anyone/getToken")
    suspend fun getLiveToken(@Body body: LiveTokenBody?): AppResponse<String>

    /**
     * description : 获取白板参数
     * @param liveId  直播ID
     */
    @GET("/api/live/anyone/liveRoom/{liveId}")
    suspend fun getLiveRoom(
        @Path("liveId") liveId: String?,
    ): AppResponse<LiveRoomBean>

    /**
     * description : 获取频道流信息
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/live/anyone/channel/stream")
    suspend fun getChannelStream(@Body body: ChannelStreamBody?): AppResponse<ChannelStreamBean>

    /**
     * description : 获取校验值
     */
    @GET("/api/live/anyone/getCheckSum")
    suspend fun getCheckSum(): AppResponse<CheckSumBean>

    //=====消息、通知、待办=====
    /**
     * description : 未读消息数（活动、学校、系统）
     */
    @GET("/api/base/extendNotice/anyone/getMyNotReadNoticeCount")
    suspend fun getMyNotReadNoticeCount(): AppResponse<NotReadNoticeCountBean>

    /**
     * description : 获取系统消息
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/base/extendNotice/anyone/page")
    suspend fun getSystemMessage(@Body body: SystemMessageBody?): AppResponse<SystemMessageDataBean>

    /**
     * description : 查看某条系统消息
     */
    @GET("/api/base/extendNotice/anyone/{id}")
    suspend fun getSystemMessageDetail(
        @Path("id") id: String?,
    ): AppResponse<SystemMessageRecordsBean>

    /**
     * description : 标记系统消息为已读
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/base/extendNotice/anyone/markNotice")
    suspend fun readSystemMessage(@Body body: ReadSystemMessageBody?): AppResponse<Any>

    /**
     * description : 标记为已读
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/base/extendNotice/anyone/markNotice")
    suspend fun markNotice(@Body body: MarkNoticeBody?): AppResponse<Any>

    /**
     * description : 待办列表
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/base/extendNotice/anyone/toDoList")
    suspend fun toDoList(@Body body: ToDoListBody?): AppResponse<TodoListBean>

    /**
     * description : 更新待办处理状态 0-未处理，1-已处理
     */
    @PUT("/api/base/extendNotice/anyone/updateHandleState")
    suspend fun updateHandleState(
        @Query("id") id: String?,
        @Query("handleState") handleState: Int,
    ): AppResponse<Any>

    /**
     * description : 未处理待办数量
     */
    @GET("/api/base/extendNotice/anyone/getUnHandleCount")
    suspend fun getUnHandleCount(): AppResponse<String>

    /**
     * description : 查询通知
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/base/app/userNotice/page/employeeNotice/b2ToC")
    suspend fun getSystemNotice(@Body body: NoticeBody): AppResponse<NoticeDataBean>

    /**
     * description : 查询公告
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/base/app/userNotice/page/employeeNotice/b2ToG")
    suspend fun getServiceNotice(@Body body: NoticeBody): AppResponse<NoticeDataBean>

    /**
     * description : 查询工作通知
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/base/app/userNotice/page/employeeNotice/gToC")
    suspend fun getWorkerNotice(@Body body: NoticeBody): AppResponse<NoticeDataBean>

    /**
     * description : 查询我的群组
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/im/app/group/listPage")
    suspend fun getMeGroup(@Body body: MeGroupBody): AppResponse<GroupDataBean>

    //=====问题反馈=====
    /**
     * description : 提交问题反馈
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/api/base/app/feedback")
    suspend fun addFeedback(@Body body: FeedbackBody?): AppResponse<Any>

    /**
     * description : 上传反馈图片
     */
    @Multipart
    @POST("/api/base/file/anyone/upload")
    suspend fun updateImage(
        @Query("bizType") bizType: String,
        @Part file: MultipartBody.Part,
    ): AppResponse<ImageBean>
}
