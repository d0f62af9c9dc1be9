/*
 * Searches for a user by mobile number or username through the remote data source. It posts a
 * loading state, then the found user or an error, to an optional LiveData holder.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.AcUserBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class AddFriendRepository(private val remoteDataSource: RemoteDataSource) {
   /**   * 搜索用户id   */
   suspend fun searchUserAccid(mobileOrUsername: String, listModel: MutableLiveData<ListModel<AcUserBean>>?){
      // postValue keeps only the latest pending value, so if the search returns before the main
      // thread dispatches, observers may see only the outcome and never the loading state.
      listModel?.postValue(ListModel(showLoading = true))
      // Make the remote data call
      val result = remoteDataSource.searchUserAccid(mobileOrUsername)
      // Business logic to handle the result
      when(result){
         is ResultData.Success -> {
            listModel?.postValue(ListModel(showSuccess = result.data))
         }
         is ResultData.ErrorMessage -> {
            listModel?.postValue(ListModel(showError = result.message, errorCode = result.code))
         }
         is ResultData.Error -> {
            listModel?.postValue(ListModel(showError = result.message, errorCode = result.code))
         }
      }
   }
}
