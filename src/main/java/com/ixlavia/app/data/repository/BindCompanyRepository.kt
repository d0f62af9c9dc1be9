/*
 * Searches companies by name and binds the user to one, posting each request's progress to a
 * LiveData supplied by the caller. Each method posts a loading state, suspends on the remote
 * source, then posts one state built from the ResultData variant; the error branches copy message
 * and code unchanged. searchCompany hands back the result list, while bindCompany only signals
 * that it finished.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SearchCompanyBean
import com.ixlavia.app.data.bean.body.BindCompanyBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * 绑定企业
 */
class BindCompanyRepository(
    private val remoteDataSource: RemoteDataSource
) {
    /**
     * A null name is forwarded as is; how a null or empty name is treated is up to the remote
     * source.
     */
    suspend fun searchCompany(
        name: String?,
        listModel: MutableLiveData<ListModel<List<SearchCompanyBean>>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.searchCompany(name)) {
            is ResultData.Success -> {
                // The list is passed through without filtering or sorting, and an empty list still
                // counts as success.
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

            else -> {

            }
        }
    }

    suspend fun bindCompany(
        body: BindCompanyBody?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // Any ResultData variant other than the three handled posts nothing, leaving showLoading =
        // true as the last posted state.
        when (val result = remoteDataSource.bindCompany(body)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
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

            else -> {

            }
        }
    }
}
