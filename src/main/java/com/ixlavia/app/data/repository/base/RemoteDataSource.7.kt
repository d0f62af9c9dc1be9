package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.EmployeeAppBean
import com.ixlavia.app.data.bean.SwitchTenantBean
import com.ixlavia.base.ResultData
import com.ixlavia.base.safeApiCall
import com.ixlavia.im.data.db.ChatMessage

/**
 * Each public call wraps its private request in safeApiCall, and each request maps the response's
 * code, data and msg onto ResultData the same way.
 */
class RemoteDataSource {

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
            ResultData.ErrorMessage(code = response.code, msg = response.msg)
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
            ResultData.ErrorMessage(code = response.code, msg = response.msg)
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
            ResultData.ErrorMessage(code = response.code, msg = response.msg)
        }
    }

    /**
     * 指定消息明细
     */
    suspend fun batchMessage(id: String): ResultData<Any?> = safeApiCall { requestBatchMessage(id) }

    /**
     * The id is passed to the service as given; no check for empty or blank values happens here.
     */
    private suspend fun requestBatchMessage(id: String): ResultData<Any?> {
        val response = RetrofitClient().service.batchMessage(id)
        return if (response.code == 0) {
            ResultData.Success(data = response.data)
        } else {
            ResultData.ErrorMessage(code = response.code, msg = response.msg)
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
            ResultData.ErrorMessage(code = response.code, msg = response.msg)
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
            ResultData.ErrorMessage(code = response.code, msg = response.msg)
        }
    }

    /**
     * The result carries a SwitchTenantBean; tenantId is forwarded unchanged to the request.
     */
    suspend fun switchTenant(tenantId: String): ResultData<SwitchTenantBean> {
        return safeApiCall { requestSwitchTenant(tenantId) }
    }

}
