package com.ixlavia.app.data.repository.base

import com.ixlavia.app.data.api.RetrofitClient
import com.ixlavia.app.data.bean.CalendarListBean
import com.ixlavia.app.data.bean.MonthStatusBean
import com.ixlavia.app.data.bean.PuidBean
import com.ixlavia.app.data.bean.PuidLoginBean
import com.ixlavia.app.data.bean.ScheduleBean
import com.ixlavia.app.data.bean.SwitchTenantBean
import com.ixlavia.app.data.bean.body.MonthStatusBody
import com.ixlavia.app.data.bean.body.PuidBody
import com.ixlavia.app.data.bean.body.ScheduleBody
import com.ixlavia.base.ResultData
import com.ixlavia.base.safeApiCall

/**
 * Each public call wraps a private request in safeApiCall. The request maps a response code of 0
 * to Success with the response data, and any other code to ErrorMessage with the server's code and
 * msg.
 */
class RemoteDataSource {

    private suspend fun requestSwitchTenant(tenantId: String): ResultData<SwitchTenantBean> {
        // A new RetrofitClient is built on every request, so each call gets its service from a
        // fresh instance.
        val service = RetrofitClient().getService()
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
        val service = RetrofitClient().getService()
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
        val service = RetrofitClient().getService()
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
        val service = RetrofitClient().getService()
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
        val service = RetrofitClient().getService()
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
        val service = RetrofitClient().getService()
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

}
