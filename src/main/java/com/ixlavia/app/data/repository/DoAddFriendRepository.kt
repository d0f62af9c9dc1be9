/*
 * Issues the same grouping request as CreateGroupTeamRepository, with identical state handling. It
 * publishes a loading state, then the GroupingBean or an error message with its code, to the
 * caller's LiveData.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.GroupingBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class DoAddFriendRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * The list body goes to the data source unchanged. A null list or a null listModel is not
     * rejected here.
     */
    suspend fun getGrouping(body: List<GroupingBody>?, listModel: MutableLiveData<ListModel<GroupingBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getGrouping(body)
        when (result) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data,showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
        }
    }

}
