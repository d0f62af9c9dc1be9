/*
 * Requests grouping results for a list of grouping bodies from the remote data source and reports
 * progress through the caller's LiveData. It posts a loading state first, then either the
 * GroupingBean as success or the error message and code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.GroupingBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class CreateGroupTeamRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getGrouping(body:List<GroupingBody>?, listModel: MutableLiveData<ListModel<GroupingBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getGrouping(body)
        // ErrorMessage and Error produce the same state shape, each carrying its own message and
        // code.
        when (result) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data,showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
        }
    }
}
