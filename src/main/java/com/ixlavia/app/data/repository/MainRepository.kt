/*
 * Wraps a RemoteDataSource for the main screen, and getOfflineMessage and switchTenant report each
 * request through a LiveData of ListModel. Each of those posts a loading state first, then either
 * the success payload or the error message with its code. The other methods forward one call and
 * ignore its result. Because LiveData.postValue hands values to the main thread, a quick result
 * may replace the loading value before observers see it.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SwitchTenantBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.db.ChatMessage

class MainRepository(
    private val remoteDataSource: RemoteDataSource
) {

    /**
     * With a null listModel the request still runs, but its messages or error are dropped and
     * nothing is reported.
     */
    suspend fun getOfflineMessage(listModel: MutableLiveData<ListModel<List<ChatMessage>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val data = remoteDataSource.getOfflineMessage()) {
            is ResultData.Success ->
                listModel?.postValue(ListModel(showSuccess = data.data))
            is ResultData.ErrorMessage ->
                listModel?.postValue(ListModel(showError = data.message, errorCode = data.code))
            is ResultData.Error ->
                listModel?.postValue(ListModel(showError = data.message, errorCode = data.code))
        }
    }

    /**
     * Forwards the call and returns nothing, so the caller gets no signal of success or failure.
     */
    suspend fun allBatchMessage() {
        remoteDataSource.allBatchMessage()
    }

    suspend fun batchMessage(id: String) {
        remoteDataSource.batchMessage(id)
    }

    suspend fun openApn() {
        remoteDataSource.openApn()
    }

    suspend fun closeApn() {
        remoteDataSource.closeApn()
    }

    suspend fun switchTenant(tenantId: String, listModel: MutableLiveData<ListModel<SwitchTenantBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val data = remoteDataSource.switchTenant(tenantId)) {
            is ResultData.Success ->
                listModel?.postValue(ListModel(showSuccess = data.data))
            is ResultData.ErrorMessage ->
                listModel?.postValue(ListModel(showError = data.message, errorCode = data.code))
            is ResultData.Error ->
                listModel?.postValue(ListModel(showError = data.message, errorCode = data.code))
        }
    }
}
