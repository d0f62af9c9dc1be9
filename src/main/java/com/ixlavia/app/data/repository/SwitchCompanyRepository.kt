/*
 * Wraps three RemoteDataSource calls (getMyCompanyList, switchTenantDefault,
 * getUserAuthCompanyList) and publishes each outcome into a MutableLiveData that the caller
 * supplies. Every method follows the same order: it posts a ListModel with no data and the second
 * flag true, awaits the remote call, and then posts one final ListModel with that flag false.
 * Success carries the returned data. ErrorMessage and Error are mapped identically, carrying
 * message and code with null data. The class holds no state beyond the injected data source, so
 * calls do not affect each other.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ApplyRecordsBean
import com.ixlavia.app.data.bean.SwitchTenantDefaultBean
import com.ixlavia.app.data.bean.UserAuthCompanyBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class SwitchCompanyRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * description 查询"我的公司"列表
     * <p>
     *
     * @param listModel 结果实体
     */
    suspend fun getMyCompanyList(listModel: MutableLiveData<ListModel<List<ApplyRecordsBean>>>?) {
        // This value is posted before the request starts. postValue hands values to the main
        // thread, so an observer may miss this one if the result is posted before the main thread
        // dispatches it.
        listModel?.postValue(ListModel(null, true))
        // A null listModel still triggers the request, and its result is simply dropped.
        when (val result = remoteDataSource.getMyCompanyList()) {
            is ResultData.Success -> listModel?.postValue(ListModel(result.data, false))
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    null, false, result.message, false, result.code
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(null, false, result.message, false, result.code)
            )
        }
    }

    /**
     * description 切换默认租户
     * <p>
     *
     * @param tenantId 公司id
     * @param listModel 结果实体
     */
    suspend fun switchTenantDefault(
        tenantId: String?,
        listModel: MutableLiveData<ListModel<SwitchTenantDefaultBean>>?
    ) {
        // The tenantId is forwarded unchanged, including null, because no check happens in this
        // method.
        listModel?.postValue(ListModel(null, true))
        when (val result = remoteDataSource.switchTenantDefault(tenantId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(result.data, false))
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    null, false, result.message, false, result.code
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(null, false, result.message, false, result.code)
            )
        }
    }

    /**
     * description 查询用户可以访问的公司列表
     * <p>
     *
     * @param userId 用户id
     * @param listModel 结果实体
     */
    suspend fun getUserAuthCompanyList(
        userId: String?,
        listModel: MutableLiveData<ListModel<List<UserAuthCompanyBean>>>?
    ) {
        listModel?.postValue(ListModel(null, true))
        when (val result = remoteDataSource.getUserAuthCompanyList(userId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(result.data, false))
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    null, false, result.message, false, result.code
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(null, false, result.message, false, result.code)
            )
        }
    }
}
