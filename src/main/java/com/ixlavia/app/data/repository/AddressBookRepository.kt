/*
 * Loads address-book data from the remote data source: groupings for the given bodies and the full
 * company list. Both suspend methods follow the same sequence. They post loading to the optional
 * LiveData holder, await the remote result, then post either success with its data or an error
 * with message and code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyListBean
import com.ixlavia.app.data.bean.GroupingBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class AddressBookRepository(private val remoteDataSource: RemoteDataSource) {

    /**   * 获取分组   */
    suspend fun getGrouping(body:List<GroupingBody>,listModel: MutableLiveData<ListModel<GroupingBean>>?){
        listModel?.postValue(ListModel(showLoading = true))

        // The coroutine suspends here, so callers must run inside a coroutine scope; the holder
        // keeps showing loading until the result arrives.
        val result = remoteDataSource.getGrouping(body)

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

    /**   * 获取所有企业   */
    suspend fun getAllCompany(listModel: MutableLiveData<ListModel<List<CompanyListBean>>>?){
        // Takes no request body; on success the state carries the whole company list.
        listModel?.postValue(ListModel(showLoading = true))
        // Make the remote data call
        val result = remoteDataSource.getAllCompany()
        // Business logic to handle the result
        when(result){
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data))
            }
            is ResultData.ErrorMessage -> {
                // Both error kinds post identical states, so observers cannot tell them apart.
                listModel?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
        }
    }
}
