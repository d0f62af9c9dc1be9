/*
 * Sends employee verification requests and loads application lists. addVerify submits an
 * AddVerifyBody, and getApplyAuth queries by user and tenant id. Each runs on the IO dispatcher
 * and hands its own LiveData to EmployeeVerifyRepository. The two results are kept apart, so the
 * calls need no fixed order.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ApplyAuthBean
import com.ixlavia.app.data.bean.body.AddVerifyBody
import com.ixlavia.app.data.repository.EmployeeVerifyRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *
 * @Description: 员工身份认证
 *
 */
class EmployeeVerifyViewModel(private val repository: EmployeeVerifyRepository) :
    BaseViewModel() {

    //员工身份认证
    val mAddVerifyStatus = MutableLiveData<ListModel<Int>>()
    //获取待审核 和 已通过列表
    val mApplyAuthStatus = MutableLiveData<ListModel<ApplyAuthBean>>()

    /**
     * Observers read the outcome, typed ListModel<Int>, from mAddVerifyStatus rather than from
     * this call's return value.
     */
    fun addVerify(body: AddVerifyBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.addVerify(body,mAddVerifyStatus)
        }
    }

    //获取待审核 和 已通过列表
    fun getApplyAuth(userId:String?,tenantId:String?) = launchUI {
        // userId and tenantId may be null and are passed on unchecked, so any handling of null
        // happens in the repository.
        withContext(Dispatchers.IO) {
            repository.getApplyAuth(userId,tenantId,mApplyAuthStatus)
        }
    }

}
