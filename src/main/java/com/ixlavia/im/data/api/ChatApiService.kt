/*
 * Declares the chat module's HTTP endpoints as a Retrofit interface whose suspend functions wrap
 * each payload in AppResponse, so callers must invoke them from a coroutine. The calls cover file
 * upload, organization and employee lookup, group creation and membership, message sending, system
 * messages, notices with their read state, and tenant data. Every path starts with a slash, so
 * Retrofit resolves it against the host of the base URL and drops any path segment that base URL
 * carries. Most calls that send a JSON body also pin Content-Type and Accept to application/json
 * through @Headers.
 */
package com.ixlavia.im.data.api

import com.ixlavia.base.AppResponse
import com.ixlavia.im.data.bean.CreateGroupDateBean
import com.ixlavia.im.data.bean.EmployeeDataBean
import com.ixlavia.im.data.bean.FileBean
import com.ixlavia.im.data.bean.GroupDataBean
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.data.bean.NoticeDataBean
import com.ixlavia.im.data.bean.NoticeDetailBean
import com.ixlavia.im.data.bean.NoticeNumBean
import com.ixlavia.im.data.bean.NoticeRecordDataBean
import com.ixlavia.im.data.bean.OrgTreeBean
import com.ixlavia.im.data.bean.StudyGroupBean
import com.ixlavia.im.data.bean.SystemMessageDataBean
import com.ixlavia.im.data.bean.SystemMessageRecordsBean
import com.ixlavia.im.data.bean.TenantBean
import com.ixlavia.im.data.bean.TenantOrgDataBean
import com.ixlavia.im.data.bean.TenantUserInfoBean
import com.ixlavia.im.data.bean.UserOrgBean
import com.ixlavia.im.data.bean.UserOrgDataBean
import com.ixlavia.im.data.bean.body.AddGroupMemberBody
import com.ixlavia.im.data.bean.body.CreateGroupBody
import com.ixlavia.im.data.bean.body.MeGroupBody
import com.ixlavia.im.data.bean.body.NoticeBody
import com.ixlavia.im.data.bean.body.NoticeRecordBody
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.bean.body.QueryEmployeeBody
import com.ixlavia.im.data.bean.body.QueryOrgBody
import com.ixlavia.im.data.bean.body.ReadNoticeBody
import com.ixlavia.im.data.bean.body.ReadSystemMessageBody
import com.ixlavia.im.data.bean.body.SendMessageBody
import com.ixlavia.im.data.bean.body.SystemMessageBody
import com.ixlavia.im.data.bean.body.TenantOrgBody

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ChatApiService {

    /**
     * 上传文件
     */
    @Multipart
    @POST("/api/base/app/file/anyone/upload")
    suspend fun uploadFile(
        @Part multipartBody: MultipartBody.Part,
        @Part("bizType") bizType: String,
        @Part("storageType") storageType: String
    ): AppResponse<FileBean>

    /**
     * 获取用户所属组织
     */
    @GET("/api/base/app/baseOrg/list/by/user")
    suspend fun getUserOrg(
    ):AppResponse<UserOrgDataBean>

    /**
     * 获取员工信息
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/base/app/baseEmployee/query/page")
    suspend fun queryEmployee(
        @Body queryEmployeeBody: QueryEmployeeBody
    ):AppResponse<EmployeeDataBean>

    /**
     * 查询用户组织根节点
     */
    @GET("/api/base/app/baseOrg/list/employee/rel")
    suspend fun getEmployeeOrg(
        @Query("employeeId")employeeId: String?
    ):AppResponse<List<UserOrgBean>>

    /**
     * 通过组织ID查询组织树
     */
    @GET("/api/base/app/baseOrg/list/orgLink")
    suspend fun getOrgLink(
        @Query("orgId")orgId: String?
    ):AppResponse<List<UserOrgBean>>

    /**
     * 查询组织树
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/base/app/baseOrg/query")
    suspend fun queryOrg(
        @Body orgBody: QueryOrgBody
    ):AppResponse<List<UserOrgBean>>

    /**
     * 获取用户组织树
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/contact/app/org/tree")
    suspend fun getOrgTree(
        @Body orgTreeBody: OrgTreeBody?
    ):AppResponse<OrgTreeBean>

    /**
     * 创建群组
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/im/app/group/create")
    suspend fun createGroup(
        @Body createGroupBody: CreateGroupBody
    ):AppResponse<CreateGroupDateBean>

    /**
     * 查询我的群组
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/im/app/group/listPage")
    suspend fun getMeGroup(
        @Body meGroupBody: MeGroupBody
    ):AppResponse<GroupDataBean>

    /**
     * 查询学员学习课程群组
     */
    @GET("/api/base/app/studyGroup/query/byUser")
    suspend fun getStudyGroup(
        @Query("employeeId")employeeId:String?,
        @Query("groupName")groupName:String?
    ):AppResponse<List<StudyGroupBean>>

    /**
     * 查询群成员
     */
    @GET("/api/im/app/group/member/list/{id}")
    suspend fun getGroupMember(
        @Path("id")id:Long
    ):AppResponse<List<GroupMemberBean>>

    /**
     * 删除群成员
     */
    @DELETE("/api/im/app/group/member/batch/{groupId}/{account}")
    suspend fun deleteGroupMember(
        @Path("groupId")id:Long,
        @Path("account")account:String?
    ):AppResponse<Any>

    /**
     * 添加群成员
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/im/app/group/member/addBatch")
    suspend fun addGroupMember(
        @Body body: AddGroupMemberBody
    ):AppResponse<Any>

    /**
     * 删除群组
     */
    @DELETE("/api/im/app/group/{id}")
    suspend fun deleteGroup(
        @Path("id")id: Long
    ):AppResponse<Any>

    /**
     * 退出群组
     */
    @DELETE("/api/im/app/group/member/{groupId}")
    suspend fun outGroup(
        @Path("groupId")id: Long
    ):AppResponse<Any>

    /**
     * 修改群组名称
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/im/app/group/name")
    suspend fun reGroupName(
        @Query("id")id: String?,
        @Query("name")name: String?
    ):AppResponse<Any>

    /**
     * IM发送消息
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/im/app/message/send")
    suspend fun sendMessage(
        @Body body: SendMessageBody
    ):AppResponse<Any>

    /**
     * 获取系统消息
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/base/extendNotice/anyone/page")
    suspend fun getSystemMessage(
        @Body body: SystemMessageBody?
    ):AppResponse<SystemMessageDataBean>

    /**
     * 标记系统消息为已读
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/base/extendNotice/anyone/markNotice")
    suspend fun readSystemMessage(
        @Body body: ReadSystemMessageBody?
    ):AppResponse<Any>

    /**
     * 查看某条系统消息
     */
    @GET("/api/base/extendNotice/anyone/{id}")
    suspend fun getSystemMessageDetail(
        @Path("id") id : String?
    ):AppResponse<SystemMessageRecordsBean>

    /**
     * 查询通知
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/base/app/userNotice/page/employeeNotice/b2ToC")
    suspend fun getSystemNotice(
        @Body body: NoticeBody
    ):AppResponse<NoticeDataBean>

    /**
     * 查询公告
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/base/app/userNotice/page/employeeNotice/b2ToG")
    suspend fun getServiceNotice(
        @Body body: NoticeBody
    ):AppResponse<NoticeDataBean>

    /**
     * 查询工作通知
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/base/app/userNotice/page/employeeNotice/gToC")
    suspend fun getWorkerNotice(
        @Body body: NoticeBody
    ):AppResponse<NoticeDataBean>

    /**
     * 获取通知未读数量
     */
    @GET("/api/base/app/userNotice/count/new/noticeInfo")
    suspend fun getNoticeNum(
        @Query("employeeId") employeeId : String
    ):AppResponse<NoticeNumBean>

    /**
     * 标记为已读
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @PUT("/api/base/app/userNotice/record/update/isRead")
    suspend fun readNoticeDetail(
        @Body body: ReadNoticeBody
    ):AppResponse<Any>

    /**
     * 通知详情
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/base/app/userNotice/select/one/detail")
    suspend fun getNoticeDetail(
        @Query("id")id : String
    ):AppResponse<NoticeDetailBean>

    /**
     * 通知已读记录
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/base/app/userNotice/record/page")
    suspend fun getNoticeRecord(
        @Body body: NoticeRecordBody
    ):AppResponse<NoticeRecordDataBean>

    /**
     * 获取租户列表
     */
    @GET("/api/contacts/app/getTenantList")
    suspend fun getTenantList(
    ):AppResponse<List<TenantBean>>

    /**
     * 获取租户机构树
     */
    @Headers("Content-Type: application/json","Accept: application/json")
    @POST("/api/contacts/app/getTenantOrg")
    suspend fun getTenantOrg(
        @Body body: TenantOrgBody,
    ):AppResponse<TenantOrgDataBean>

    /**
     * 获取租户用户信息列表
     */
    @GET("/api/contacts/app/getTenantUserInfoList")
    suspend fun getTenantUserInfoList(
    ):AppResponse<List<TenantUserInfoBean>>
}
