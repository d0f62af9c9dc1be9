/*
 * Wraps each instant-messaging backend endpoint in a pair of suspend functions. The public
 * function runs its private request function inside safeApiCall. The private function builds the
 * request body, calls a fresh ChatRetrofitClient().service and maps the response envelope into
 * ResultData. Success means response.code is 0 for most endpoints and 200 for the tenant
 * endpoints; any other code becomes ResultData.ErrorMessage carrying the server's code and msg.
 * The class keeps no state, so its methods can be called in any order and from any coroutine. Any
 * exception thrown while building or sending a request, including a NullPointerException from a
 * `!!` on a null id, is raised inside the block handed to safeApiCall.
 */
package com.ixlavia.im.data.repository.base

import android.net.Uri
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.ixlavia.base.ResultData
import com.ixlavia.base.safeApiCall
import com.ixlavia.base.tenantId
import com.ixlavia.im.data.api.ChatRetrofitClient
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
import com.ixlavia.im.data.bean.body.MeGroupIdBody
import com.ixlavia.im.data.bean.body.NoticeBody
import com.ixlavia.im.data.bean.body.NoticeModelBody
import com.ixlavia.im.data.bean.body.NoticeRecordBody
import com.ixlavia.im.data.bean.body.NoticeRecordModelBody
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.bean.body.QueryEmployeeBody
import com.ixlavia.im.data.bean.body.QueryEmployeeModel
import com.ixlavia.im.data.bean.body.QueryOrgBody
import com.ixlavia.im.data.bean.body.ReadNoticeBody
import com.ixlavia.im.data.bean.body.ReadSystemMessageBody
import com.ixlavia.im.data.bean.body.SendMessageBody
import com.ixlavia.im.data.bean.body.SystemMessageBody
import com.ixlavia.im.data.bean.body.TenantOrgBody
import com.ixlavia.im.data.db.ChatMessage
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Has no fields, so separate instances behave identically, and callers may create one wherever
 * they need it.
 */
class ChatRemoteDataSource {

    /**
     * Success carries response.data untyped, exactly as the server returned it.
     */
    suspend fun sendMessage(message: ChatMessage): ResultData<Any> {
        return safeApiCall { requestSendMessage(message) }
    }

    private suspend fun requestSendMessage(message: ChatMessage): ResultData<Any> {
        // Copies the message field by field, with three exceptions: state is always sent as "0",
        // tenantId comes from the module-level tenantId rather than the message, and createdTime
        // reuses message.timestamp, so both time fields carry the same value.
        val body = SendMessageBody(
            id = message.id,
            action = message.action,
            content = message.content,
            format = message.format,
            receiver =message.receiver ,
            sender = message.sender,
            state = "0",
            tenantId = tenantId,
            timestamp = message.timestamp,
            title = message.title,
            senderName = message.senderName,
            receiverName = message.receiverName,
            createdTime = message.timestamp
        )
        // A new client object is built on every call and none is cached here; the same pattern
        // repeats in every request function below.
        val service = ChatRetrofitClient().service
        val response = service.sendMessage(body)
        // Only code 0 counts as success; response.data is passed on without a null check, so a
        // null payload still yields Success.
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            // Keeps the server's code and msg so the caller can show or branch on them.
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    /**
     * The Uri may be typed as nullable, but the upload works only when it is non-null and its path
     * names a readable file on disk.
     */
    suspend fun uploadFile(fileUrl: Uri?): ResultData<FileBean> {
        return safeApiCall { requestUploadFile(fileUrl) }
    }

    private suspend fun requestUploadFile(fileUrl: Uri?): ResultData<FileBean> {
        // Only the Uri's path component is used, so the Uri has to point at a plain file path; the
        // rest of the Uri is ignored.
        val fileByPath = FileUtils.getFileByPath(fileUrl?.path)
        // The whole file is sent as the part body with the multipart/form-data media type; the
        // file is read when the request is written, not here.
        val requestFile: RequestBody = fileByPath.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The part is named "file" and keeps the file's own name as its filename, e.g. a path
        // ending in photo.jpg uploads as photo.jpg.
        val body = MultipartBody.Part.createFormData("file", fileByPath.name,requestFile)
        val service = ChatRetrofitClient().service
        // The two string arguments are fixed constants sent with every upload; nothing here varies
        // them per file.
        val response = service.uploadFile(body,"IM_APP","ALI_OSS")
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getGroupMember(id:Long?): ResultData<List<GroupMemberBean>> {
        return safeApiCall { requestGroupMember(id) }
    }

    /**
     * The group id is required even though the type allows null.
     */
    private suspend fun requestGroupMember(id:Long?): ResultData<List<GroupMemberBean>> {
        val service = ChatRetrofitClient().service
        // `!!` throws a NullPointerException before any request is sent if id is null.
        val response = service.getGroupMember(id!!)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    suspend fun deleteGroup(groupId:Long?): ResultData<Any> {
        return safeApiCall { requestDeleteGroup(groupId) }
    }

    private suspend fun requestDeleteGroup(groupId:Long?): ResultData<Any> {
        val service = ChatRetrofitClient().service
        // A null groupId throws at `!!` before the request is sent, so no delete is attempted.
        val response = service.deleteGroup(groupId!!)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun deleteGroupMember(id:Long?,account:String?): ResultData<Any> {
        return safeApiCall { requestDeleteGroupMember(id,account) }
    }

    private suspend fun requestDeleteGroupMember(id:Long?,account:String?): ResultData<Any> {
        val service = ChatRetrofitClient().service
        // Only the group id is forced non-null; account is passed to the service as given, null
        // included.
        val response = service.deleteGroupMember(id!!,account)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    suspend fun outGroup(id:Long?): ResultData<Any> {
        return safeApiCall { requestOutGroup(id) }
    }

    private suspend fun requestOutGroup(id:Long?): ResultData<Any> {
        val service = ChatRetrofitClient().service
        // As with the other group calls, a null id fails here before any network traffic.
        val response = service.outGroup(id!!)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun queryOrg(orgId: String?,name: String?): ResultData<List<UserOrgBean>> {
        return safeApiCall { requestQueryOrg(orgId,name) }
    }

    private suspend fun requestQueryOrg(orgId: String?,name: String?): ResultData<List<UserOrgBean>> {
        // orgId and name are passed positionally and may both be null; the body carries whatever
        // filter values the caller supplied.
        val body = QueryOrgBody(orgId,name)
        val service = ChatRetrofitClient().service
        val response = service.queryOrg(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun queryEmployee(orgId: String?,realName: String?): ResultData<EmployeeDataBean> {
        return safeApiCall { requestQueryEmployee(orgId,realName) }
    }

    private suspend fun requestQueryEmployee(orgId: String?,realName: String?): ResultData<EmployeeDataBean> {
        // "0" means no organisation filter
        val model=if (orgId=="0"){
            // The string is compared with "0" using ==, which checks content; a null orgId is not
            // equal to "0", so it takes the else branch.
            QueryEmployeeModel(
                orgIdList = null,
                realName = realName
            )
        }else{
            // Wraps the single id in a list, e.g. orgId "12" gives orgIdList ["12"]; a null orgId
            // gives a one-element list holding null.
            QueryEmployeeModel(
                orgIdList = listOf(orgId),
                realName = realName
            )
        }

        // Asks for page 1 with size 9999, so up to 9999 matches arrive in one response and no
        // further pages are ever requested.
        val body = QueryEmployeeBody(
            current = 1,
            size =9999,
            model = model
        )
        val service = ChatRetrofitClient().service
        val response = service.queryEmployee(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getOrgLink(orgId: String?): ResultData<List<UserOrgBean>> {
        return safeApiCall { requestOrgLink(orgId) }
    }

    private suspend fun requestOrgLink(orgId: String?): ResultData<List<UserOrgBean>> {
        val service = ChatRetrofitClient().service
        // The org id is forwarded unchanged, null included.
        val response = service.getOrgLink(orgId)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getUserOrg(): ResultData<UserOrgDataBean> {
        return safeApiCall { requestUserOrg() }
    }

    private suspend fun requestUserOrg(): ResultData<UserOrgDataBean> {
        val service = ChatRetrofitClient().service
        // Takes no arguments, so whatever user the request is scoped to is not chosen here.
        val response = service.getUserOrg()
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun addGroupMember(accounts: String?,groupId:String?,content:String?,host:String?): ResultData<Any> {
        return safeApiCall { requestAddGroupMember(accounts,groupId,content,host) }
    }

    private suspend fun requestAddGroupMember(accounts: String?,groupId:String?,content:String?,host:String?): ResultData<Any> {
        // The fifth field is the current time in milliseconds, taken when the body is built, so
        // every call or retry sends a fresh timestamp.
        val body = AddGroupMemberBody(accounts,groupId,content,host, TimeUtils.getNowMills())
        val service = ChatRetrofitClient().service
        val response = service.addGroupMember(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getStudyGroup(employeeId: String?,groupName: String?): ResultData<List<StudyGroupBean>> {
        return safeApiCall { requestStudyGroup(employeeId,groupName) }
    }

    private suspend fun requestStudyGroup(employeeId: String?,groupName: String?): ResultData<List<StudyGroupBean>> {
        val service = ChatRetrofitClient().service
        // Both filters go to the service as given and may be null.
        val response = service.getStudyGroup(employeeId,groupName)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getEmployeeOrg(employeeId: String?): ResultData<List<UserOrgBean>> {
        return safeApiCall { requestEmployeeOrg(employeeId) }
    }

    private suspend fun requestEmployeeOrg(employeeId: String?): ResultData<List<UserOrgBean>> {
        val service = ChatRetrofitClient().service
        // The employee id is forwarded unchanged.
        val response = service.getEmployeeOrg(employeeId)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getMeGroup(current: Int, size: Int, createdOrgId: String?, tenantId: String?): ResultData<GroupDataBean> {
        return safeApiCall { requestMeGroup(current,size,createdOrgId,tenantId) }
    }

    private suspend fun requestMeGroup(current: Int, size: Int, createdOrgId: String?, tenantId: String?): ResultData<GroupDataBean> {
        // The tenantId parameter shadows the imported top-level tenantId, so the caller's value is
        // sent, not the global one.
        val model=MeGroupIdBody(createdOrgId,tenantId)
        // current and size come straight from the caller, so the caller owns paging, e.g. current
        // 2 with size 20 asks for the second page of 20.
        val body=MeGroupBody(current, size, model)
        val service = ChatRetrofitClient().service
        val response = service.getMeGroup(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun crateGroup(createdOrgId:String?,name:String?): ResultData<CreateGroupDateBean> {
        return safeApiCall { requestCrateGroup(createdOrgId,name) }
    }

    private suspend fun requestCrateGroup(createdOrgId:String?,name:String?): ResultData<CreateGroupDateBean> {
        // The third field is the creation time in milliseconds taken now, and the fourth is always
        // the fixed string "0".
        val body=CreateGroupBody(createdOrgId,name, TimeUtils.getNowMills(),"0")
        val service = ChatRetrofitClient().service
        val response = service.createGroup(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getNoticeNum(employeeId: String): ResultData<NoticeNumBean> {
        return safeApiCall { requestNoticeNum(employeeId) }
    }

    /**
     * employeeId is non-nullable here, unlike most other parameters in this class.
     */
    private suspend fun requestNoticeNum(employeeId: String): ResultData<NoticeNumBean> {
        val service = ChatRetrofitClient().service
        val response = service.getNoticeNum(employeeId)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getSystemNotice(current: Int, size: Int, employeeId: String?): ResultData<NoticeDataBean> {
        return safeApiCall { requestSystemNotice(current,size,employeeId) }
    }

    /**
     * Builds the same paged body as the service and worker notice calls; only the endpoint
     * differs.
     */
    private suspend fun requestSystemNotice(current: Int, size: Int, employeeId: String?): ResultData<NoticeDataBean> {
        val model=NoticeModelBody(employeeId)
        val body=NoticeBody(current,size,model)
        val service = ChatRetrofitClient().service
        val response = service.getSystemNotice(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getServiceNotice(current: Int, size: Int, employeeId: String?): ResultData<NoticeDataBean> {
        return safeApiCall { requestServiceNotice(current,size,employeeId) }
    }

    /**
     * Same body shape as the system notice request, sent to the service notice endpoint.
     */
    private suspend fun requestServiceNotice(current: Int, size: Int, employeeId: String?): ResultData<NoticeDataBean> {
        val model=NoticeModelBody(employeeId)
        val body=NoticeBody(current,size,model)
        val service = ChatRetrofitClient().service
        val response = service.getServiceNotice(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    suspend fun getWorkerNotice(current: Int, size: Int, employeeId: String?): ResultData<NoticeDataBean> {
        return safeApiCall { requestWorkerNotice(current,size,employeeId) }
    }

    /**
     * Same body shape again, sent to the worker notice endpoint.
     */
    private suspend fun requestWorkerNotice(current: Int, size: Int, employeeId: String?): ResultData<NoticeDataBean> {
        val model=NoticeModelBody(employeeId)
        val body=NoticeBody(current,size,model)
        val service = ChatRetrofitClient().service
        val response = service.getWorkerNotice(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getNoticeDetail(id: String): ResultData<NoticeDetailBean> {
        return safeApiCall { requestNoticeDetail(id) }
    }

    private suspend fun requestNoticeDetail(id: String): ResultData<NoticeDetailBean> {
        val service = ChatRetrofitClient().service
        // The notice id is a non-null String and is forwarded unchanged.
        val response = service.getNoticeDetail(id)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    suspend fun readNoticeDetail(employeeId: String,noticeId: String): ResultData<Any> {
        return safeApiCall { requestReadNotice(employeeId,noticeId) }
    }

    /**
     * Both ids are non-null and go together in a ReadNoticeBody; the success payload is untyped.
     */
    private suspend fun requestReadNotice(employeeId: String,noticeId: String): ResultData<Any> {
        val body=ReadNoticeBody(employeeId,noticeId)
        val service = ChatRetrofitClient().service
        val response = service.readNoticeDetail(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getNoticeRecord(current: Int, size: Int, noticeId:String?,isRead:Boolean): ResultData<NoticeRecordDataBean> {
        return safeApiCall { requestNoticeRecord(current,size,noticeId,isRead) }
    }

    private suspend fun requestNoticeRecord(current: Int, size: Int, noticeId:String?,isRead:Boolean): ResultData<NoticeRecordDataBean> {
        // The isRead flag goes into the model, so the caller chooses which set of records this
        // page returns.
        val model=NoticeRecordModelBody(noticeId,isRead)
        val body=NoticeRecordBody(current,size,model)
        val service = ChatRetrofitClient().service
        val response = service.getNoticeRecord(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    suspend fun getTenantList(): ResultData<List<TenantBean>> {
        return safeApiCall { requestTenantList() }
    }

    // The tenant endpoints report success with code 200 instead of 0
    private suspend fun requestTenantList(): ResultData<List<TenantBean>> {
        val service = ChatRetrofitClient().service
        val response = service.getTenantList()
        // Here a server code of 0 is treated as an error, e.g. code 0 with msg "ok" becomes
        // ErrorMessage(0, "ok").
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getTenantOrg(parentId: String,platformId: String?,tenantId:String): ResultData<TenantOrgDataBean> {
        return safeApiCall { requestTenantOrg(parentId,platformId,tenantId) }
    }

    /**
     * The tenantId parameter shadows the imported global, so the tenant sent is the one the caller
     * passed.
     */
    private suspend fun requestTenantOrg(parentId: String,platformId: String?,tenantId:String): ResultData<TenantOrgDataBean> {
        val body=TenantOrgBody(parentId,platformId,tenantId)
        val service = ChatRetrofitClient().service
        val response = service.getTenantOrg(body)
        // Uses the same 200 success code as the other tenant calls, not 0.
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getTenantUserInfoList(): ResultData<List<TenantUserInfoBean>> {
        return safeApiCall { requestTenantUserInfoList() }
    }

    private suspend fun requestTenantUserInfoList(): ResultData<List<TenantUserInfoBean>> {
        val service = ChatRetrofitClient().service
        val response = service.getTenantUserInfoList()
        // Another tenant call, so success is again code 200.
        return if (response.code == 200) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    suspend fun getOrgTree(body:OrgTreeBody?): ResultData<OrgTreeBean> {
        return safeApiCall { requestOrgTree(body) }
    }

    private suspend fun requestOrgTree(body:OrgTreeBody?): ResultData<OrgTreeBean> {
        val service = ChatRetrofitClient().service
        // The body is forwarded as given, including null; this class adds no defaults to it.
        val response = service.getOrgTree(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun reGroupName(id: String?,name:String?): ResultData<Any> {
        return safeApiCall { requestReGroupName(id,name) }
    }

    private suspend fun requestReGroupName(id: String?,name:String?): ResultData<Any> {
        val service = ChatRetrofitClient().service
        // Both id and name may be null and are passed through; the trailing comma in the argument
        // list has no effect.
        val response = service.reGroupName(id,name,)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


    suspend fun getSystemMessage(body: SystemMessageBody?): ResultData<SystemMessageDataBean> {
        return safeApiCall { requestSystemMessage(body) }
    }

    private suspend fun requestSystemMessage(body: SystemMessageBody?
    ): ResultData<SystemMessageDataBean> {
        // The caller builds the whole SystemMessageBody, so paging and filters are decided outside
        // this class.
        val service = ChatRetrofitClient().service
        val response = service.getSystemMessage(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun getSystemMessageDetail(id: String?): ResultData<SystemMessageRecordsBean> {
        return safeApiCall { requestSystemMessageDetail(id) }
    }

    private suspend fun requestSystemMessageDetail(id: String?): ResultData<SystemMessageRecordsBean> {
        val service = ChatRetrofitClient().service
        // The message id is forwarded unchanged, null included.
        val response = service.getSystemMessageDetail(id)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }

    suspend fun readSystemMessage(body: ReadSystemMessageBody?): ResultData<Any> {
        return safeApiCall { requestReadSystemMessage(body) }
    }

    private suspend fun requestReadSystemMessage(body: ReadSystemMessageBody?
    ): ResultData<Any> {
        // The caller-built body is forwarded unchanged; success returns the untyped payload, and
        // any other code returns ErrorMessage like every other non-tenant call.
        val service = ChatRetrofitClient().service
        val response = service.readSystemMessage(body)
        return if (response.code == 0) {
            ResultData.Success(response.data)
        } else {
            ResultData.ErrorMessage(response.code, response.msg)
        }
    }


}
