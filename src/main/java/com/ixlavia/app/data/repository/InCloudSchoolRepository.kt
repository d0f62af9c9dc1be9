/*
 * Loads the apply records for a user from the remote source and publishes them as a list inside
 * ListModel states. The loading state comes first, then either the records on success or the
 * message and code for either error kind.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.StudentApplyAuthBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class InCloudSchoolRepository(private val remoteDataSource: RemoteDataSource)  {
    suspend fun queryApplyRecords2(userId:String?, listModel: MutableLiveData<ListModel<List<StudentApplyAuthBean>>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // userId may be null and is forwarded as is. This class does no check on it, so any
        // handling of a missing id lies in the data source.
        val result = remoteDataSource.queryApplyRecords2(userId)

        when (result) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                    showLoading = false,
                    showError = result.message,
                    errorCode = result.code
                )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                    showLoading = false,
                    showError = result.message,
                    errorCode = result.code
                )
                )
            }
        }
    }
}
